/*
 * Manages collections: named groups whose ordered members are nodes, queries or other collections,
 * stored through the cache and persistence inherited from MxObjectManager. Writers first run a
 * can...() check that throws when a change is forbidden. They then read a clone of each affected
 * collection, edit it and write it back through modify while holding the myObjectCache lock. Many
 * writers then POST a notification to the configured alert URL and rebuild myCachedCollectionTree,
 * the path-annotated tree that findCollectionTree walks. All state is static and is filled once by
 * initialize, which runs inside the synchronized getDefaultCollectionManager, so every caller must
 * obtain the instance through that method first.
 */
package com.hp.mx.core.collectionmanager;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.MxNodeGroupController;
import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.controllers.MxReportController;
import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.controllers.TaskController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxDuplicateObjectException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidObjectException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectManager;
import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.reportmanager.MxReport;
import com.hp.mx.core.repository.MxPersistentDataException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.httpclient.MxHttpClientManager;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethodBase;

/**
 * The cache and the add, modify, remove and readObject calls used throughout come from
 * MxObjectManager. The collection name constants such as ROOT_COLLECTION, TOOLS_COLLECTION and the
 * shared and private list names come from MxCollectionConstants_t. Only the private constructor
 * builds an instance.
 */
public class MxCollectionManager 
	extends MxObjectManager
	implements MxCollectionConstants_t
{

/**
 * Preference keys scanned by foundInStatusPanelForUser. Each user's value under any of these keys
 * is compared, as a decimal LUID string, with the LUID of the collection or query being checked.
 */
final String[]	SYS_STATUS_PANEL_CLIENT_ATTRS = { "Banner.AlarmList", "Banner.Status1List", "Banner.Status2List" };


/**
 * Preference key read by foundInHomePageForUser. Its value is compared either as an integer with a
 * GUID key or as a whole GUID string.
 */
final String	HOME_PAGE_LIST_CLIENT_ATTR = "HomePage.List";

/** Debug subsystem */
private static final DebugSubsystem				DEBUG = new DebugSubsystem ( MxCollectionManager.class );

/**
 * Lazily created singleton; only getDefaultCollectionManager assigns it, and it does so under the
 * class lock.
 */
private static MxCollectionManager myCollectionManager = null;
/**
 * Root collection set by initialize. addCollection(MxObjectID, MxCollection, MxUser) uses it as
 * the parent when none is given. It stays null when initialize fails before assigning it.
 */
private static MxCollection myRootCollection;
/**
 * The node and query controllers are assigned by initialize just before the first tree build,
 * because addTreeNodeToCachedCollectionTree and getNodeName resolve members through them.
 */
private static MxNodeController ourNodeController = null;
private static MxQueryController ourQueryController = null;
/**
 * Assigned first in initialize, because a new root needs its creator looked up.
 * foundInUserPreference also uses it to list all users.
 */
private static MxUserController	ourUserController = null;

/**
 * Navigator tree rooted at the root collection. The root node holds an MxCollection and every
 * other node holds an MxCollectionMember annotated with names and a full parent path.
 * buildCachedCollectionTree fills a new tree completely and only then assigns it here, so a reader
 * of this volatile field sees either the old tree or the new one, never a partly built tree.
 */
private static volatile DefaultMutableTreeNode	myCachedCollectionTree = null;

/**
 * Set to TRUE at the end of a successful initialize; initialize also uses it as its lock object.
 */
private static Boolean						m_isInitialized = Boolean.FALSE;

/**
 * Default admin user, loaded at the end of initialize. Lookup failures are ignored and leave it
 * null.
 */
private static MxUser			m_defaultAdminUser = null;

/**
 * Collection manager constructor.
 * 
 * Creates the collection manager and initializes it.
 * 
 */
private MxCollectionManager( )
{
	// Runs inside the synchronized getDefaultCollectionManager, so initialization happens once per
	// JVM unless it fails and leaves myRootCollection null.
	initialize();

}

/**
 * Retrieves the default instance of the collection manager.
 * @return MxCollectionManager
 */
public static synchronized MxCollectionManager getDefaultCollectionManager()
{
	// Construction runs initialize, so the first call loads the cache, sets up the root and builds
	// the tree; later calls return the same instance.
	if ( myCollectionManager == null )
	{
		myCollectionManager = new MxCollectionManager();
	}

	return myCollectionManager;
}

/**
 * Adds a new collection.
 *
 * @param collection	The collection to add.
 * @throws MxDuplicateCollectionException A collection with same name already exist.
 * @throws MxInvalidCollectionException	The collection is invalid.
 * @throws MxCollectionPersistenceException	Add the collection to storage failed.
 */
public void addCollection( final MxCollection collection )
	throws MxDuplicateCollectionException,
		   MxInvalidCollectionException,
		   MxCollectionPersistenceException
{
	final String		METHOD_NAME = "addCollection(MxCollection)";
	DEBUG.enter( METHOD_NAME );
	assert ( null != collection );

	DEBUG.log( "Adding: " + collection.getObjectID().logString() );
		
	try
	{
		// Validation, the cache insert and the notification all run under the one lock, so no
		// other cache writer can act between them. As a result, the HTTP POST made by
		// alertCayenneOfCollectionChange runs while the lock is held.
		synchronized ( myObjectCache )
		{
			validateCollection( collection );
			super.add( collection );
			alertCayenneOfCollectionChange(collection,"addCollection",null,null);
		}
	}
	catch ( MxDuplicateObjectException dupex )
	{
		DEBUG.exception( dupex );
		final MxDuplicateCollectionException dce = new MxDuplicateCollectionException( collection.getObjectID().logString() );
		DEBUG.exit( METHOD_NAME );
		throw dce;
	}
	catch ( MxPersistentDataException rpex )
	{
		DEBUG.exception( rpex );
		final MxCollectionPersistenceException rpe = new MxCollectionPersistenceException( rpex, 3, collection.getObjectID().logString() );
		DEBUG.exit( METHOD_NAME );
		throw rpe;
	}

	DEBUG.exit( METHOD_NAME );
}

/**
 * Creates a collection and attaches it as a member of a parent in one call. The parent read only
 * feeds validateCollectionType, so a wrong type combination fails before anything is stored. The
 * two writes are separate: when attaching the member throws, the collection already registered by
 * addCollection(MxCollection) stays in the cache without a parent.
 */
public void addCollection (
		MxObjectID			parentCollID,
		MxCollection		collection,
		MxUser              sessionUser)
		throws MxUndefinedCollectionException,
	           MxCollectionMemberAddException,
	           MxCollectionPersistenceException,
	           MxInvalidCollectionException,
	           MxUndefinedCollectionMemberException,
	           MxInvalidCollectionOperationException,
	           MxCollectionTreeLoopException,
	           MxDuplicateCollectionException
{
	final String METHOD_NAME = "addCollection(MxCollection)";
	DEBUG.enter( METHOD_NAME );
	assert ( null != collection );

	MxCollection parentCollection = null;
	try
	{
		// A null parentCollID selects myRootCollection. Otherwise readFromCache throws
		// MxUndefinedCollectionException for an unknown parent before any write.
		if( null == parentCollID )
		{
			parentCollID = myRootCollection.getObjectID();
			parentCollection = myRootCollection;
		}
		else
		{
			parentCollection = readFromCache( parentCollID );
		}
	}
	catch ( MxUndefinedCollectionException uce )
	{
		throw uce;
	}
	
	try
	{
		synchronized ( myObjectCache )
		{
			validateCollectionType( parentCollection, collection );

			addCollection( collection );

			// Attaches with object type "COLLECTION" and display status flag 0, taking the hidden
			// flag, edit flags and default view from the new collection. The nested call repeats
			// the add check through canMemberBeAdded and computes the member's position.
			addMemberToCollection( parentCollID, collection, "COLLECTION", collection.getIsHidden(),0,collection.getEditFlags(), sessionUser, collection.getDefaultView() );

		}
	}
	catch ( MxDuplicateCollectionException dce )
	{
		DEBUG.exception( dce );
		DEBUG.exit( METHOD_NAME );
		throw dce;
	}
	catch ( MxInvalidCollectionException ice )
	{
		DEBUG.exception( ice );
		DEBUG.exit( METHOD_NAME );
		throw ice;
	}
	catch ( MxCollectionPersistenceException cpe )
	{
		DEBUG.exception( cpe );
		DEBUG.exit( METHOD_NAME );
		throw cpe;
	}
	catch ( MxUndefinedCollectionMemberException ude )
	{
		DEBUG.exception( ude );
		DEBUG.exit( METHOD_NAME );
		throw ude;
	}
	catch ( MxInvalidCollectionOperationException io )
	{
		DEBUG.exception( io );
		DEBUG.exit( METHOD_NAME );
		throw io;
	}
	catch ( MxCollectionTreeLoopException loope )
	{
		DEBUG.exception( loope );
		DEBUG.exit( METHOD_NAME );
		throw loope;
	}

	DEBUG.exit( METHOD_NAME );
}

/**
 * Reads a collection by ID through the superclass and hands back a clone, so callers edit the
 * clone and persist changes only through modify. An unknown ID, whether the superclass reports it
 * by exception or by a null result, becomes MxUndefinedCollectionException carrying the ID's log
 * string.
 */
protected MxCollection readFromCache (
		MxObjectID collectionID )
		throws MxUndefinedCollectionException
{
	final String METHOD_NAME = "readFromCache(MxObjectID)";
	DEBUG.enter( METHOD_NAME );
	MxCollection cachedCollection = null;
	try
	{
		cachedCollection = ( MxCollection )super.readObject( collectionID );
	}
	catch ( MxUndefinedObjectException uoe )
	{
		DEBUG.log( collectionID.getObjectName() + ":" + collectionID.getGUID() );
		DEBUG.exception( uoe );
		MxUndefinedCollectionException uce = new MxUndefinedCollectionException( collectionID.logString() );
		DEBUG.exit(METHOD_NAME);
		throw uce;
	}

	if ( null == cachedCollection )
	{
		MxUndefinedCollectionException ue = new MxUndefinedCollectionException( collectionID.logString() );
		DEBUG.exception( ue );
		DEBUG.exit( METHOD_NAME );
		throw ue;
	}

	MxCollection retCollection = (MxCollection) cachedCollection.clone();
	DEBUG.exit( METHOD_NAME );

	return ( retCollection );
}


/**
 * Modifies a collection. The stored collection is replaced by a copy of the passed-in one.
 *
 * @param collection	Collection
 * @param user	User performing the modification.
 * @throws MxCollectionPersistenceException	Collection cannot be modified because storage is not available.
 * @throws MxInvalidCollectionException	Collection not valid.
 * @throws MxUndefinedCollectionException Collection not found.
 */
public void modify(MxCollection collection, MxUser user)
	throws MxCollectionPersistenceException,
		   MxInvalidCollectionException,
		   MxUndefinedCollectionException,
           MxUndefinedCollectionMemberException,
           MxDuplicateCollectionException,
	       MxInvalidCollectionOperationException

{
	final String METHOD_NAME = "modify(MxCollection)";
	DEBUG.enter( METHOD_NAME );
	assert ( null != collection );

	String existingName = null;
	String newName = null;
	boolean isNameChanged = false;

	// read throws MxUndefinedCollectionException when the ID is unknown, so only an existing
	// collection can be modified.
	MxCollection currCollection = read( collection.getObjectID() );

	// A caller-built collection without a GUID takes the stored one. The GUID is written into the
	// caller's object itself, before any clone is made.
	if ( null == collection.getGUID()) {
		DEBUG.finer( "   the modified collection doesn't contain a GUID, reset it" );
		collection.setGUID( currCollection.getGUID() );
	}

	// The object ID and the GUID must agree. A collection found under the same ID but carrying a
	// different GUID is refused with MxInvalidCollectionOperationException(1).
	if ( ! collection.getGUID().equals( currCollection.getGUID()) ) {
		MxInvalidCollectionOperationException ie = new MxInvalidCollectionOperationException( 1 );
		DEBUG.exception( ie );
		DEBUG.exit( METHOD_NAME );
		throw ie;
	}

	// check to see if the user changes the collection name
	existingName = currCollection.getName();
	newName = collection.getName();
	// Only a real rename triggers the duplicate check, so saving a collection under its unchanged
	// name never collides with itself. Example: renaming "A" to "B" while a collection named "B"
	// exists throws MxDuplicateCollectionException("B").
	if ( ! newName.equals( existingName ) ) {
		DEBUG.finer( "  user changed the old collection name=" + existingName + " to the new collection name=" + newName );
		// check against duplicate with existing ones
		if ( isDefined(new MxObjectName(collection.getName()) ) ) {
			MxDuplicateCollectionException dc = new MxDuplicateCollectionException( collection.getName() );
			DEBUG.exception( dc );
			DEBUG.exit( METHOD_NAME );
			throw dc;
		}

		isNameChanged = true;
	}

	//copy the passed-in collection so we don't modify the objects on the cache
	final MxCollection collectionCopy = (MxCollection)collection.clone();
	// The clone, not the caller's object, is stamped with the modifying user's name and handed to
	// the cache.
	collectionCopy.setModifiedBy( user.getNameString() );
	try
	{
		synchronized ( myObjectCache )
		{
			// super.modify updates storage and cache. Its generic object exceptions are mapped
			// below to collection exceptions, with storage failures wrapped as code 4 and invalid
			// operations as MxInvalidCollectionOperationException(1).
			super.modify( collectionCopy );
		}
	}
	catch ( MxInvalidCollectionException ice )
	{
		DEBUG.exception( ice );
		DEBUG.exit( METHOD_NAME );
		throw ice;
	}
	catch ( MxInvalidObjectException ione )
	{
		MxInvalidCollectionException ice = new MxInvalidCollectionException( collection.getName() );
		DEBUG.exception( ice );
		DEBUG.exit( METHOD_NAME );
		throw ice;
	}
	catch ( MxUndefinedObjectException uoe )
	{
		MxUndefinedCollectionException uce = new MxUndefinedCollectionException( collection.getName() );
		DEBUG.exception( uce );
		DEBUG.exit( METHOD_NAME );
		throw uce;
	}
	catch ( MxPersistentDataException rpex )
	{
		DEBUG.exception( rpex );
		final MxCollectionPersistenceException ngpe = new MxCollectionPersistenceException( rpex, 4, collectionCopy.getName() );
		DEBUG.exit( METHOD_NAME );
		throw ngpe;
	}
	catch ( MxInvalidOperationException ioe )
	{
		MxInvalidCollectionOperationException iec = new MxInvalidCollectionOperationException( 1 );
		DEBUG.exception( iec );
		DEBUG.exit( METHOD_NAME );
		throw iec;
	}

	DEBUG.exit( METHOD_NAME );
}
/**
 * Modifies the creator and the modifier of this collection.
 * @param collection
 * @throws MxCollectionPersistenceException
 * @throws MxInvalidCollectionException
 * @throws MxUndefinedCollectionException
 * @throws MxUndefinedCollectionMemberException
 * @throws MxDuplicateCollectionException
 * @throws MxInvalidCollectionOperationException
 */
public void modifyCreatedBy( MxCollection collection )
	throws MxCollectionPersistenceException,
		   MxInvalidCollectionException,
		   MxUndefinedCollectionException,
           MxUndefinedCollectionMemberException,
           MxDuplicateCollectionException,
	       MxInvalidCollectionOperationException
{
	final String METHOD_NAME = "modifyCreatedBy(MxCollection)";
	DEBUG.enter( METHOD_NAME );

	assert ( null != collection );

	MxCollection currCollection = null;

	try
	{
		synchronized ( myObjectCache )
		{
			// Fetches the cached instance by GUID rather than a clone, so the two setters below
			// change the cached object directly.
			currCollection = (MxCollection)myObjectCache.get(collection.getObjectID().getGUID());
		}

		currCollection.setCreatedBy(collection.getCreatedBy());
		currCollection.setModifiedBy(collection.getModifiedBy());
		// The passed-in collection, not the cached one, is written to the repository and then to
		// the local cache. This path goes around modify and its GUID and name checks.
		modifyInRepository( collection );

		modifyInLocalCache( collection, collection.getObjectID() );
	}
	catch ( MxPersistentDataException rpex )
	{
		DEBUG.exception( rpex );
		final MxCollectionPersistenceException ngpe = new MxCollectionPersistenceException( rpex, 4, currCollection.getName() );
		DEBUG.exit( METHOD_NAME );
		throw ngpe;
	}
	DEBUG.exit( METHOD_NAME );
}


public MxCollectionMember addMemberToCollection(
		MxObjectID 		parentCollID,
		MxObject		memberObj,
		String     		objectType,
		boolean			hidden,
		int             displayStatusFlag,
		int             editFlags,
		MxUser          sessionUser,
		String          defaultView)
		throws MxCollectionMemberAddException,
		   	   MxUndefinedCollectionException,
		   	   MxCollectionPersistenceException,
           	   MxUndefinedCollectionMemberException,
           	   MxInvalidCollectionOperationException,
           	   MxInvalidCollectionException,
           	   MxCollectionTreeLoopException,
           	   MxDuplicateCollectionException
{
	final String METHOD_NAME = "addMemberToCollection(MxObjectID, MxObjectID, String, int, boolean, boolean, int)";
	DEBUG.enter( METHOD_NAME );
	assert ( null != parentCollID );
	assert ( null != memberObj );

	MxCollectionMember member = null;
	MxCollection parentColl = null;

	try {
		// canMemberBeAdded throws on a duplicate member, a name loop or a forbidden add.
		// readFromCache confirms the parent exists before the lock is taken.
		canMemberBeAdded( parentCollID, memberObj, sessionUser );
		parentColl = readFromCache( parentCollID );
	} catch ( MxCollectionMemberAddException me ) {
		throw me;
	} catch ( MxUndefinedCollectionException ue ) {
		throw ue;
	} catch ( MxCollectionTreeLoopException e ) {
		throw e;
	}

	// Positions grow by 2 from 1, so a new member goes after the last one. With members at 1, 3
	// and 5 the new member gets 7; an empty collection gives 1. This first value is replaced by
	// the one computed under the lock.
	int numOfMembers = parentColl.getMembers().length;
	int pos = 1;
	if ( numOfMembers > 0 ) {
		final MxCollectionMember lastMem = parentColl.getMembers()[numOfMembers-1];
		pos = (lastMem.getPosition() + 2);
	}

	try
	{
		synchronized ( myObjectCache )
		{
			/* NOTE: supports for adding other object types as well. */

			// Re-read under the lock so that a member added by another thread is kept.
			parentColl = readFromCache( parentCollID );
			numOfMembers = parentColl.getMembers().length;
			pos = ( numOfMembers > 0 ) ? ( parentColl.getMembers()[numOfMembers-1].getPosition() + 2 ) : 1;

			// The member carries the parent, the object, its type string and all display settings.
			// The private addMemberToCollection then clones the parent, appends the member,
			// persists, notifies and rebuilds the tree.
			member = new MxCollectionMember( parentColl, memberObj, objectType, pos, hidden, displayStatusFlag, editFlags, defaultView);

			addMemberToCollection( parentColl, member, sessionUser );
		}
	}
	catch ( MxDuplicateCollectionException dce )
	{
		DEBUG.exception( dce );
		throw dce;
	}
	catch ( MxCollectionPersistenceException cpe )
	{
		DEBUG.exception( cpe );
		throw cpe;
	}
	catch ( MxUndefinedCollectionMemberException umem )
	{
		DEBUG.exception( umem );
		throw umem;
	}
	catch ( MxInvalidCollectionOperationException ioe )
	{
		DEBUG.exception( ioe );
		throw ioe;
	}
	catch ( MxInvalidCollectionException ice )
	{
		DEBUG.exception( ice );
		throw ice;
	}

	return ( member );
}

/**
 * Deletes the collection with the specified collection Id. If the collection does not exist in the repository, MxUndefinedCollectionException is thrown.
 *
 * @param collectionID Collection id.
 * @param sessionUser
 * @throws MxCollectionPersistenceException
 * @throws MxUndefinedCollectionException
 */

public void deleteCollection(
		MxObjectID 	collectionID,
		MxUser      sessionUser)
		throws MxCollectionPersistenceException,
		   	   MxCollectionMemberDeleteException,
		   	   MxDuplicateObjectException,
			   MxUndefinedCollectionException,
			   MxUndefinedCollectionMemberException,
			   MxInvalidCollectionOperationException,
			   MxInvalidCollectionException
{
		final String		METHOD_NAME = "deleteCollection(MxObjectID)";
		DEBUG.enter( METHOD_NAME );
		assert ( null != collectionID );

		MxCollection	collection = null;
		String 				name = null;
		MxObjectID      	parentCollID = null;

		boolean isOwnedByCayenne = false;
		boolean safeToDeleteCollection = false;

		try
		{
			// readFromCache throws for an unknown ID before any check runs.
			collection = readFromCache(collectionID);
			name = collection.getName();

			// canCollectionBeDeleted either throws or returns true, so the branch below runs
			// whenever this call returns.
			safeToDeleteCollection = canCollectionBeDeleted( collectionID, sessionUser );

		    /***
		     * This is a restricted operation. It is not allowed to delete a member collection which has more than one parent.
		     */

		    if ( safeToDeleteCollection){
				// The parent to detach from depends on the type. A type 3 collection is removed
				// from the tools collection, as is a type 4 collection that isComboInTools finds
				// there. Any other collection is removed from the single parent found by
				// getParents.
				if ( collection.getType() == 3 ){
					final MxCollection defaultToolsColl = getCollection( TOOLS_COLLECTION, Locale.getDefault());
					parentCollID = defaultToolsColl.getObjectID();
				} else if ( collection.getType() == 4 && isComboInTools( collection)) {
					final MxCollection toolsColl = (MxCollection) super.readObjectNoClone( new MxObjectName( TOOLS_COLLECTION));
					parentCollID = toolsColl.getObjectID();
				} else {
					// Each parent entry's member object ID is used as the parent collection's ID.
					// More than one parent is refused with MxCollectionMemberDeleteException(2).
					final Set parentCollMembers = getParents( collectionID, sessionUser );
					if ( null != parentCollMembers && parentCollMembers.size() > 1 ){
						DEBUG.fine("   -??--> collection has more than one parents, exception thrown");
						final MxCollectionMemberDeleteException memdelexception = new MxCollectionMemberDeleteException( 2 );
						throw memdelexception;
					}
					final Iterator iterator = parentCollMembers.iterator();
					MxCollectionMember parentCollMember = (MxCollectionMember) iterator.next();
					parentCollID = parentCollMember.getMemberObjectID(); //This assumes only 1 parent.
				}

				synchronized ( myObjectCache )
				{
					// The notification receives this clone, taken before the parent is updated and
					// the collection removed.
					final MxCollection clonedColl = (MxCollection)collection.clone();

					// The membership entry is removed from the parent first and the collection
					// object second. If removeAndModify throws, the collection itself stays in the
					// cache.
					removeAndModify(parentCollID, collection, sessionUser );

					super.remove ( collection );
					DEBUG.fine("    ---->  collection " + name + " is succussfully deleted and removed from its parent");

					alertCayenneOfCollectionChange(clonedColl, "deleteCollection", null, null);
				}
			}
		}
		catch ( MxInvalidCollectionOperationException ioe)
		{
			throw ioe;
		}
		catch ( MxInvalidCollectionException ice)
		{
			throw ice;
		}
		catch ( MxCollectionMemberDeleteException dmemexp)
		{
			throw dmemexp;
		}

		catch ( MxUndefinedCollectionException uce )
		{
			throw uce;
		}
		catch ( MxCollectionPersistenceException cpe )
		{
			throw cpe;
		}
		catch ( MxInvalidOperationException ne )
		{
			// A generic invalid operation from the superclass becomes
			// MxInvalidCollectionOperationException(2). A storage failure becomes a persistence
			// exception with code 5 naming the parent.
			final MxInvalidCollectionOperationException dele = new MxInvalidCollectionOperationException( 2 );
			throw dele;
		}
		catch ( MxPersistentDataException rpex )
		{
			final MxCollectionPersistenceException e = new MxCollectionPersistenceException( rpex, 5, parentCollID.logString() );
			DEBUG.exception( e );
			DEBUG.exit( METHOD_NAME );
			throw e;
		}

		// Runs outside the lock and only after a successful delete, because every failure leaves
		// the method by exception before this line.
		buildCachedCollectionTree();

		DEBUG.exit( METHOD_NAME );
}


public DefaultMutableTreeNode findCollectionTree(
		MxObjectID		collectionID,
		MxUser          user,
		List authNodes)
{
	MxCollection collTreeNode = null;
	MxObject obj = null;
	DefaultMutableTreeNode retTree = null;

	// The walk is breadth first, so when a collection appears under several parents, the
	// shallowest occurrence is the one copied. The root node holds an MxCollection and is never
	// matched. Collections held only by the tools collection are absent from the cached tree and
	// give null.
	synchronized ( myCachedCollectionTree)
	{
		for (Enumeration all = myCachedCollectionTree.breadthFirstEnumeration(); all.hasMoreElements();) {
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) all.nextElement();
			obj = (MxObject) treeNode.getUserObject();

			if(obj instanceof MxCollection) {
				collTreeNode = (MxCollection) treeNode.getUserObject();
				DEBUG.fine(" root collection=" + collTreeNode.getName());

			} else {
				MxCollectionMember treemember = (MxCollectionMember) treeNode.getUserObject();
				if ( treemember.getObjectType().equals("COLLECTION")
						&& treemember.getMemberObjectID().equals(collectionID))
				{
					MxCollectionMember clonedUserObj = (MxCollectionMember) treemember.clone();
					retTree =  new DefaultMutableTreeNode( clonedUserObj);
					// The result is a new tree of cloned member objects, filtered for node
					// authorization by cloneTreeWithUserObject, so callers can change it without
					// touching the cached tree.
					cloneTreeWithUserObject( treeNode, retTree, user, authNodes);
			        return retTree;
				}
			}
		}//for

	}
	return null;
}

public void moveCollectionMember(
		MxObjectID 	fromParentCollID,
		MxObject	memberObj,
		MxObjectID 	toParentCollID,
		MxUser      user)
	throws MxUndefinedCollectionException,
		   MxUndefinedCollectionMemberException,
           MxCollectionMemberDeleteException,
           MxCollectionTreeLoopException,
           MxCollectionMemberAddException,
           MxDuplicateCollectionException,
           MxInvalidCollectionException,
       	   MxInvalidCollectionOperationException,
       	   MxCollectionPersistenceException
{
	final String 		METHOD_NAME = "moveCollectionMember(MxObjectID, MxObject, MxObjectID, MxUser)";
	DEBUG.enter( METHOD_NAME );
	assert ( null != fromParentCollID );
	assert ( null != memberObj );
	assert ( null != toParentCollID );

	MxCollection	collection = null;
	String 			name = null;

	try{
		// All checks run before the lock is taken; the move and the notification then run under
		// it.
		canMemberBeMoved( fromParentCollID, memberObj, toParentCollID, user );
	} catch ( MxUndefinedCollectionException uce ) {
		throw uce;
	} catch ( MxCollectionMemberDeleteException e ) {
		throw e;
	} catch ( MxCollectionTreeLoopException loope ) {
		throw loope;
	} catch ( MxCollectionMemberAddException e ) {
		throw e;
	}

	try{
		synchronized ( myObjectCache ) {
			// Removes the entry from the source and appends a copy with the same settings to the
			// end of the destination, writing both collections.
			moveMemberAndModify( fromParentCollID, memberObj, toParentCollID, user );

			final MxCollection toParentColl = readFromCache( toParentCollID );
			final MxCollection fromParentColl = readFromCache( fromParentCollID );

			// The moved entry is read back from the destination so the notification carries the
			// member's current name. alertCayenneOfCollectionChange reads that name from the first
			// element of the array.
			final MxCollectionMember collMem = toParentColl.getMember(memberObj.getObjectID());
			final List collMemList = new ArrayList();
			final String memberName = getMemberObjectName( collMem );
			collMemList.add( memberName );
			alertCayenneOfCollectionChange( toParentColl, "memberMoved", fromParentColl.getName(), collMemList.toArray() );
			buildCachedCollectionTree();
		}

		return;
	}
	catch ( MxCollectionMemberDeleteException dm )
	{
		throw dm;
	}
	catch ( MxDuplicateCollectionException dce )
	{
		throw dce;
	}
	catch ( MxInvalidCollectionException ice )
	{
		throw ice;
	}
	catch ( MxCollectionPersistenceException pe )
	{
		throw pe;
	}
	catch ( MxUndefinedCollectionException uce )
	{
		throw uce;
	}
	catch ( MxUndefinedCollectionMemberException ume )
	{
		throw ume;
	}
	catch ( MxInvalidCollectionOperationException ioe )
	{
		throw ioe;
	}
}

public void removeQueryForDeletion(
		MxObjectID 	parentCollID,
		Query	    queryObj,
		MxUser      sessionUser )
		throws
	   	   MxCollectionMemberDeleteException,
	   	   MxInvalidCollectionOperationException,
	   	   MxCollectionPersistenceException,
           MxUndefinedCollectionMemberException,
           MxInvalidCollectionException,
           MxDuplicateCollectionException,
		   MxUndefinedCollectionException
{
	final String METHOD_NAME = "removeQueryForDeletion(MxObjectID, MxObject)";
	DEBUG.enter(METHOD_NAME);

	assert ( null != parentCollID );
	assert ( null != queryObj );

	MxCollection	collection = null;
	String 			name = null;

	boolean usedInRpts = false;
	boolean usedInTasks = false;

	try {
		// canQueryBeDeleted refuses a query that has several parents, a delete-protected entry, or
		// a use in tasks, reports, preferences, node groups or combo collections. A dynamic query
		// always passes.
		canQueryBeDeleted (  queryObj, sessionUser );
	} catch ( MxUndefinedCollectionException uce ) {
		throw uce;
	} catch ( MxCollectionMemberDeleteException e ) {
		throw e;
	} catch ( MxInvalidCollectionOperationException e ) {
		throw e;
	}

    try{
    	// Only the membership entry is removed and the query object itself is left alone. No
    	// notification is sent here, unlike removeMemberFromCollection, but the tree is rebuilt.
    	removeAndModify( parentCollID, queryObj, sessionUser );
    } catch ( MxCollectionMemberDeleteException e ) {
		throw e;
	} catch ( MxCollectionPersistenceException e ) {
		throw e;
	} catch ( MxUndefinedCollectionException e ) {
		throw e;
	} catch ( MxUndefinedCollectionMemberException e ) {
		throw e;
	} catch ( MxInvalidCollectionOperationException e ) {
		throw e;
	}

	buildCachedCollectionTree();

}


public void removeMemberFromCollection(
		MxObjectID 	parentCollID,
		MxObject	memberObj,
		MxUser      sessionUser )
		throws MxCollectionPersistenceException,
			   MxUndefinedCollectionException,
			   MxUndefinedCollectionMemberException,
			   MxCollectionMemberDeleteException,
			   MxDuplicateCollectionException,
			   MxInvalidCollectionOperationException,
			   MxInvalidCollectionException
{
	final String METHOD_NAME = "removeMemberFromCollection(MxObjectID, MxCollectionMember)";
	DEBUG.enter(METHOD_NAME);

	assert ( null != parentCollID );
	assert ( null != memberObj );

	DEBUG.log( "Removing member from collection: " + parentCollID.logString() );

	boolean safeToRemoveMember = false;
	String memberName = null;

	try
	{
		safeToRemoveMember = canMemberBeRemoved( parentCollID, memberObj, sessionUser );

        // The name for the notification is chosen by runtime type. Any other MxObject type leaves
        // it null, and the notification then carries no member parameter.
        if(memberObj instanceof MxNode){
        	memberName = ((MxNode)memberObj).getNameString();
        } else if(memberObj instanceof MxCollection){
        	memberName = ((MxCollection)memberObj).getName();
        } else if(memberObj instanceof Query){
        	memberName = ((Query)memberObj).getName();
        }

		synchronized ( myObjectCache )
		{

            removeAndModify(parentCollID, memberObj, sessionUser);

			final MxCollection parentColl = readFromCache(parentCollID);
			// The parent is re-read after the write so the notification sees the collection as
			// stored.
			alertCayenneOfCollectionChange(parentColl, "removeMember", memberName, null);

			buildCachedCollectionTree();
		}
	}
	catch ( MxCollectionMemberDeleteException dm )
	{
		throw dm;
	}
	catch ( MxInvalidCollectionException ice )
	{
		throw ice;
	}
	catch ( MxDuplicateCollectionException dce )
	{
		throw dce;
	}
	catch ( MxCollectionPersistenceException cpe )
	{
		throw cpe;
	}
	catch ( MxUndefinedCollectionException ce )
	{
		throw ce;
	}
	catch ( MxUndefinedCollectionMemberException cme )
	{
		throw cme;
	}
	catch ( MxInvalidCollectionOperationException e )
	{
		throw e;
	}

	DEBUG.exit(METHOD_NAME);
}

public void resetAllMembers(
		MxObjectID 	parentCollID,
		List        newMembersList,
		MxUser      sessionUser)
		throws MxCollectionPersistenceException,
		   MxUndefinedCollectionException,
		   MxUndefinedCollectionMemberException,
		   MxCollectionMemberDeleteException,
		   MxDuplicateCollectionException,
		   MxInvalidCollectionOperationException,
		   MxCollectionTreeLoopException,
		   MxCollectionMemberAddException,
		   MxInvalidCollectionException
{
	final String 		METHOD_NAME = "resetAllMembers(MxObjectID, List, MxUser)";
	DEBUG.enter(METHOD_NAME);

	assert ( null != parentCollID );
	assert ( null != newMembersList );
	assert ( null != sessionUser );

	MxCollection parentColl = null;
	MxCollectionMember[] curMembers = null;
	final Set removeSet = new HashSet();
	final Set addSet = new HashSet();

	boolean foundIt = false;
	// The new list is compared with the current members by member object ID only, in two nested
	// passes, so the work grows as current count times new count. Every check finishes before
	// anything is written, so a refused member leaves the collection unchanged.
	final Object[] newMembers = newMembersList.toArray();

	try
	{
		parentColl = readFromCache( parentCollID );
		curMembers = parentColl.getMembers();

		// First pass: current members whose object is missing from the new list are marked for
		// removal.
		for ( int i = 0; i < curMembers.length; i++) {
			MxCollectionMember tmpCollMem = null;
			foundIt = false;
			final MxCollectionMember curMember = curMembers[i];
			for ( int j = 0; j < newMembers.length; j++) {
				tmpCollMem = (MxCollectionMember) newMembers[j];
				if ( tmpCollMem.getMemberObjectID().equals(curMember.getMemberObjectID()) ) {
					foundIt = true;
					break;
				}
			}
			if ( ! foundIt ) {
				removeSet.add(curMember);
				DEBUG.fine("  <<<<----->>>> member=" + curMember.getMemberObjectID().toString() + " to be removed" );
			}
		}

		// Second pass: new entries whose object is not among the current members are marked for
		// addition.
		for ( int i = 0; i < newMembers.length; i++) {
			MxCollectionMember member = null;
			foundIt = false;
			final MxCollectionMember newCollMem = (MxCollectionMember) newMembers[i];
			for ( int j = 0; j < curMembers.length; j++) {
				member = curMembers[j];
				if ( member.getMemberObjectID().equals(newCollMem.getMemberObjectID()) ) {
					foundIt = true;
					break;
				}
			}
			if ( ! foundIt ) {
				addSet.add(newCollMem);
				DEBUG.fine("  <<<<----->>>> member=" + newCollMem.getMemberObjectID().toString() + " to be added" );
			}
		}

		// Each removal and each addition is validated against the parent using the live member
		// object, and the first refusal throws.
		Iterator rmIter = removeSet.iterator();
		while (rmIter.hasNext()) {
			final MxCollectionMember rmMember = (MxCollectionMember) rmIter.next();
			if ( ! addSet.contains(rmMember) ) {
				canMemberBeRemoved( parentColl.getObjectID(), getMemberObject( rmMember.getMemberObjectID()), sessionUser );
			}
		}

		Iterator addIter = addSet.iterator();
		while (addIter.hasNext()) {
			final MxCollectionMember addMember = (MxCollectionMember) addIter.next();
			if ( ! removeSet.contains(addMember) ) {
				canMemberBeAdded( parentColl.getObjectID(), getMemberObject( addMember.getMemberObjectID()), sessionUser);
			}
		}

		// Positions are renumbered 1, 3, 5 and so on in list order, and are written into the
		// caller's member objects. The names are joined with commas for the notification. Example:
		// members a, b and c get positions 1, 3 and 5 and the names "a,b,c".
		Iterator iter = newMembersList.iterator();
		final StringBuffer newMemNames = new StringBuffer();
		int pos = 1;
		while( iter.hasNext() )
		{
			MxCollectionMember tmpCollMem = (MxCollectionMember) iter.next();
			tmpCollMem.setPosition(pos);
			DEBUG.fine("   <<<===>>> position=" + pos + " for member=" + tmpCollMem.getMemberObjectID() );
			if( pos > 1 )
			{
				newMemNames.append(",");
			}
			newMemNames.append(tmpCollMem.getMemberObjectName());
			pos = pos + 2;
		}

		synchronized ( myObjectCache )
		{
			// The list replaces the member set wholesale and modify persists the parent. The old
			// member array is passed along so the notification can list the old names.
			parentColl.setMemberObjects( newMembersList );
			modify( parentColl, sessionUser );

			alertCayenneOfCollectionChange(parentColl, "resetAllMembers", newMemNames.toString(), curMembers);

			buildCachedCollectionTree();
		}

	} catch ( MxUndefinedCollectionException ue)
	{
		throw ue;
	} catch ( MxCollectionTreeLoopException loope)
	{
		throw loope;
	} catch ( MxCollectionMemberAddException meme)
	{
		throw meme;
	}

	DEBUG.exit(METHOD_NAME);
}

public void setProperties( MxCollectionMember member, MxUser sessionUser )
	throws MxCollectionPersistenceException,
		   MxUndefinedCollectionException,
		   MxUndefinedCollectionMemberException,
		   MxCollectionMemberDeleteException,
		   MxDuplicateCollectionException,
		   MxInvalidCollectionOperationException,
		   MxInvalidCollectionException
{
	final String 		METHOD_NAME = "setProperties(MxCollectionMember, List, MxUser)";
	DEBUG.enter(METHOD_NAME);

	assert ( null != member );
	assert ( null != sessionUser );

	MxCollection theCollection = null;
	MxCollectionMember theExistingMember = null;

	try
	{
		// The owning collection is found from the LUID stored in the member, not from a separate
		// argument.
		theCollection = readFromCache( new MxObjectID( new MxGUID( member.getCollectionLUID())));
		theExistingMember = getCollectionMember( theCollection.getObjectID(), member.getMemberObjectID() );

		// Only the hidden flag, display status flag and default view are taken from the argument;
		// other member settings keep their stored values.
		theExistingMember.setIsHidden( member.getIsHidden() );

		theExistingMember.setDisplayStatusFlag( member.getDisplayStatusFlag() );

		if ( member.getObjectType().equals("COLLECTION")) {
			final MxCollection memColl = readFromCache( member.getMemberObjectID() );
			// For a member collection of type 2 or 3, the default view is forced to "none" on both
			// the entry and the collection, whatever the argument asks. For other types both take
			// the argument's value. The member collection is written before its parent.
			if ( memColl.getType() == 2 || memColl.getType() == 3) {
				theExistingMember.setDefaultView("none");
				memColl.setDefaultView("none");
			} else {
				theExistingMember.setDefaultView( member.getDefaultView() );
				memColl.setDefaultView( member.getDefaultView() );
			}
			modify(memColl, sessionUser);
		} else {
			theExistingMember.setDefaultView( member.getDefaultView() );
		}

		// The parent is written last and the tree is rebuilt so the navigator shows the new
		// settings.
		modify( theCollection, sessionUser );

		buildCachedCollectionTree();

	} catch ( MxUndefinedCollectionException ue)
	{
		throw ue;
	}

	DEBUG.exit(METHOD_NAME);
}

public MxCollection getCollection(
		String      aName,
		final Locale		curLocale)
		throws MxUndefinedCollectionException
{
	final String METHOD_NAME = "getCollection(String)";
	DEBUG.enter(METHOD_NAME);

	assert  (null != aName);

	MxCollection retCollection = null;
	MxGroupName collectionGrpName = null;

	DEBUG.fine("  requested Collection name=" + aName );
	synchronized ( myObjectCache )
	{
		try {
			// A name that MxGroupName rejects is reported as undefined at once, without the
			// display-name search below.
			collectionGrpName = new MxGroupName( aName );
		} catch ( MxInvalidGroupNameException ine ) {
			final MxUndefinedCollectionException ue = new MxUndefinedCollectionException( aName );
			DEBUG.exit(METHOD_NAME);
			throw ue;
		}

		retCollection = ( MxCollection )super.readObject( collectionGrpName );
	}

	// Fast path for an exact internal name match. This result comes straight from readObject,
	// while the search below returns a clone.
	if (retCollection != null ) {
		return retCollection;
	}

	/* in case that passed-in name is the displayName.
	 * */

	final MxResourceBean rb_curLocale = new MxResourceBean( curLocale, "com.hp.mx.core.res.DefaultCollectionNames" );
	// Fallback search: each collection's internal name is translated through the
	// DefaultCollectionNames bundle for the requested locale and for English.
	final MxResourceBean rb_en = new MxResourceBean( new Locale("en"), "com.hp.mx.core.res.DefaultCollectionNames" );

	String displayName_curLocale = null;
	String displayName_en = null;

	String collName = null;
	Iterator iter = listObjects().iterator();
	while (iter.hasNext()) {
		MxCollection collection = (MxCollection) iter.next();
		collName = collection.getNameString();
		displayName_curLocale = rb_curLocale.getDisplayName( collName );
		displayName_en = rb_en.getDisplayName( collName );
		DEBUG.fine("    <+++++>collection in my list objects=" + collName + " dispname=" + displayName_en );
		// aName may equal the internal name or either display name. The first collection in
		// listObjects order that matches is returned; with no match the method throws
		// MxUndefinedCollectionException.
		if ( aName.equals( collName ) || aName.equals(displayName_curLocale) ||aName.equals(displayName_en) ) {
			retCollection = (MxCollection) collection.clone();
			break;
		}
	}

	if ( null == retCollection ) {
		final MxUndefinedCollectionException e = new MxUndefinedCollectionException( aName );
		DEBUG.exit(METHOD_NAME);
		throw e;
	}

	DEBUG.exit(METHOD_NAME);
	return ( retCollection );
}

public MxCollection getCollection(
		MxObjectID	collectionId)
		throws MxUndefinedCollectionException
{
	final String METHOD_NAME = "getCollection(collectionId)";
	DEBUG.enter(METHOD_NAME);

	assert (null != collectionId);

	MxCollection collection = null;

	DEBUG.finer("Returning collection: " + collectionId.logString());

	try
	{
		// Unlike readFromCache, this returns whatever readObject returns, without an explicit
		// clone. An unknown ID or a null result both become MxUndefinedCollectionException.
		collection = ( MxCollection )readObject( collectionId );
	}
	catch ( MxUndefinedObjectException uoe )
	{
		final MxUndefinedCollectionException uce = new MxUndefinedCollectionException( collectionId.toString() );
		DEBUG.exit(METHOD_NAME);
		throw uce;
	}

	if ( null == collection )
	{
		final MxUndefinedCollectionException ue = new MxUndefinedCollectionException( collectionId.logString() );
		DEBUG.exception( ue );
		DEBUG.exit(METHOD_NAME);
		throw ue;
	}

	DEBUG.exit(METHOD_NAME);
	return ( collection );
}

public void setCollectionName(
		MxObjectID 	collectionId,
		String      collectionName,
		MxUser      sessionUser)
		throws  MxUndefinedObjectException,
		        MxCollectionPersistenceException,
		        MxDuplicateObjectException,
		        MxUndefinedCollectionException,
		        MxInvalidOperationException,
		        MxInvalidObjectException
{
	final String METHOD_NAME = "setCollectionName(collectionId, collectionName)";
	DEBUG.enter(METHOD_NAME);

	assert (null != collectionId);

	MxCollection collection = null;

	try
	{
		// The new name is checked for a clash before the target is read. A non-null lookup result
		// throws MxDuplicateCollectionException.
		collection = (MxCollection)readObject(new MxObjectName(collectionName));

		if (collection != null) {
			MxDuplicateCollectionException dce = new MxDuplicateCollectionException( collectionName );
			DEBUG.exception( dce );
			DEBUG.exit(METHOD_NAME);
			throw dce;
		}

		collection = getCollection(collectionId);

		MxCollection clonedCollection = (MxCollection) collection.clone();
	    final String name = clonedCollection.getName();

		if (collection != null)
		{
			// The rename happens on a clone. modify then checks the new name against existing ones
			// again and persists it.
			clonedCollection.setName(collectionName);

			modify(clonedCollection, sessionUser);

			// The notification carries the old name as its extra parameter; the new name is taken
			// from the collection itself.
			alertCayenneOfCollectionChange(clonedCollection, "renameCollection", name, null);
		}

	}

	catch ( MxUndefinedObjectException uoe )
	{
		DEBUG.exception( uoe );
	}

	catch ( MxInvalidCollectionException ice)
	{
		DEBUG.exception( ice );
		DEBUG.exit(METHOD_NAME);
		throw ice;
	}
	catch ( MxInvalidObjectException ne )
	{
		final MxInvalidCollectionException nfce = new MxInvalidCollectionException( collection.getName() );
		DEBUG.exception( nfce );
		DEBUG.exit(METHOD_NAME);
		throw nfce;
	}


	DEBUG.exit(METHOD_NAME);
}

public MxCollectionMember getCollectionMember(
		MxObjectID 	collectionId,
		MxObjectID   	memberId )
		throws MxUndefinedCollectionException,
		MxUndefinedCollectionMemberException
{
	final String METHOD_NAME = "getCollectionMember(MxObjectID, MxObjectID)";
	DEBUG.enter( METHOD_NAME );
	assert ( null != collectionId );
	assert ( null != memberId );

	MxCollection collection = null;
	MxCollectionMember collectionMember = null;

	try
	{
		// Looks up the member by its object ID within the collection. A missing collection and a
		// missing member raise different exceptions, and the missing-member message resolves the
		// object's name through getMemberObject.
		collection = ( MxCollection )readObject( collectionId );
		if ( null != collection )
			collectionMember = collection.getCollectionMember( memberId );
	}
	catch ( MxUndefinedObjectException uoe )
	{
		final MxUndefinedCollectionException uce = new MxUndefinedCollectionException( collectionId.logString() );
		DEBUG.exit(METHOD_NAME);
		throw uce;
	}

	if ( null == collection )
	{
		final MxUndefinedCollectionException ue = new MxUndefinedCollectionException( collectionId.logString() );
		DEBUG.exception( ue );
		DEBUG.exit( METHOD_NAME );
		throw ue;
	}

	if ( null == collectionMember ) {
		final MxObject memMxObj = getMemberObject( memberId );
		final MxUndefinedCollectionMemberException ume = new MxUndefinedCollectionMemberException( collection.getNameString(), memMxObj.getNameString() );
		DEBUG.exception( ume );
		DEBUG.exit( METHOD_NAME );
		throw ume;
	}


	String memObjName = collectionMember.getMemberObjectName();
	// A stored member name that is empty, or is just the ID's string form, is replaced in the
	// returned member object with the live object's name.
	if ( memObjName.equals(collectionMember.getMemberObjectID().toString()) || memObjName.equals("")) {
		final String name = getMemberObjectName( collectionMember );
		collectionMember.setMemberObjectName(name);
	}


	DEBUG.exit( METHOD_NAME );
	return ( collectionMember );
}

public List getCollectionMemberList( MxObjectID collectionId, MxUser user, List authNodes, boolean showHiddenFlag )
	throws MxUndefinedCollectionException, MxUndefinedCollectionMemberException
{
	final String METHOD_NAME = "getCollectionMemberList(MxObjectID, MxUser, List)";
	DEBUG.enter( METHOD_NAME );
	assert ( null != collectionId );

	MxCollection collection = null;
	MxCollectionMember[] orderedMembers = null;
	final List memberList = new ArrayList();

	try
	{
		collection = ( MxCollection )readObject( collectionId );
		if ( null != collection ){
			orderedMembers = collection.getMembers();
		}
	}
	catch ( MxUndefinedObjectException uoe )
	{
		final MxUndefinedCollectionException uce = new MxUndefinedCollectionException( collectionId.logString() );
		DEBUG.exception( uce );
		DEBUG.exit(METHOD_NAME);
		throw uce;
	}

	// Members come in stored order. Hidden members are dropped unless showHiddenFlag is set.
	for ( int i=0; i<orderedMembers.length; i++)
	{
		MxCollectionMember member = orderedMembers[i];
		if ( member.getIsHidden() && ! showHiddenFlag) {
			DEBUG.fine(" <<<=====>>> member=" + member.toString() + "is hidden, skip it" );
			continue;
		}
		// When a user is given, NODE members outside authNodes are dropped. authNodes must then be
		// non-null, because isUserAuthOnNode calls indexOf on it.
		if ( member.getObjectType().equals("NODE") && null != user) {
			final MxNode tmpNode = (MxNode) getMemberObject( member.getMemberObjectID());
			if (!isUserAuthOnNode( tmpNode.getName(), authNodes)) {
				DEBUG.fine(" <<<=====>>> node=" + tmpNode.getNameString() + " is not authorized for user=" + user.getNameString());
				continue;
			}
		}

		String memObjName = member.getMemberObjectName();
		// Every returned member's name is refreshed from the live object, with "" when none is
		// found.
		final String name = getMemberObjectName( member );
		if ( name != null) {
			member.setMemberObjectName(name);
		} else {
			member.setMemberObjectName("");
		}
		memberList.add(member);
	}

	DEBUG.exit( METHOD_NAME );
	return ( memberList );
}

public List getMemberObjectList( MxObjectID collectionId, MxUser user, List authNodes, boolean showHiddenFlag )
	throws MxUndefinedCollectionException, MxUndefinedCollectionMemberException
{
	final String METHOD_NAME = "getMemberObjectList(MxObjectID, MxUser, List)";
	DEBUG.enter( METHOD_NAME );
	assert ( null != collectionId );

	MxCollection collection = null;
	MxCollectionMember[] orderedMembers = null;
	final List memObjList = new ArrayList();

	try
	{
		collection = ( MxCollection )readObject( collectionId );
		if ( null != collection ){
			orderedMembers = collection.getMembers();
		}
	}
	catch ( MxUndefinedObjectException uoe )
	{
		final MxUndefinedCollectionException uce = new MxUndefinedCollectionException( collectionId.logString() );
		DEBUG.exception( uce );
		DEBUG.exit(METHOD_NAME);
		throw uce;
	}

	for ( int i=0; i<orderedMembers.length; i++)
	{
		MxCollectionMember member = orderedMembers[i];
		boolean hiddenFlag = member.getIsHidden();
		if( hiddenFlag && !showHiddenFlag) {
			DEBUG.fine(" <<<=====>>> member=" + member.toString() + "is hidden, skip it" );
			continue;
		}
		// Unlike getCollectionMemberList, this returns the resolved objects. getMemberObject
		// yields null for an ID of no recognised class, and that null is added to the list as is.
		MxObject memObj = getMemberObject( member.getMemberObjectID());
		if ( member.getObjectType().equals("NODE") && null != user) {
			final MxNode tmpNode = (MxNode) memObj;
			if (!isUserAuthOnNode( tmpNode.getName(), authNodes)) {
				DEBUG.fine(" <<<=====>>> node=" + tmpNode.getNameString() + " is not authorized for user=" + user.getNameString());
				continue;
			}
		}
		//change members object name to real object name
		String memObjName = member.getMemberObjectName();
		// The member name is refreshed only when it is blank or equals the ID string.
		if ( memObjName.equals(member.getMemberObjectID().toString()) || memObjName.equals("")) {
			final String name = getMemberObjectName( member );
			member.setMemberObjectName(name);
		}
		memObjList.add(memObj);
	}

	DEBUG.exit(METHOD_NAME);
	return ( memObjList );
}

public List getCollections()
{
	List retList = null;

	final String    METHOD_NAME = "getCollections()";
	DEBUG.enter(METHOD_NAME);

	DEBUG.fine("======>Returning list of all collections");

	// Every collection ID is read as a clone. A collection that fails to read is logged and
	// skipped, so the result may be shorter than the ID list.
	final List collIDs = super.listObjectIDs();
	final int collIDsSize = collIDs.size();
	String collName = null;
	final List collObjects = new ArrayList(collIDsSize);
	for ( int i=0; i< collIDsSize; i++){
		try
		{
			MxCollection aColl = readFromCache( (MxObjectID) collIDs.get(i) );
			collName = aColl.getName();
			// These six internal collections are never returned to callers.
			if ( collName.equals(ROOT_COLLECTION) || collName.equals(SYSANDEVLISTS_COLLECTION)
					|| collName.equals(SYSLISTS_COLLECTION) || collName.equals( EVLISTS_COLLECTION)
					|| collName.equals( SYSLISTS_PRIVATE_COLLECTION)|| collName.equals( EVLISTS_PRIVATE_COLLECTION))
			{ // skip the hidden collection
				continue;
			}
			DEBUG.fine("    --> collection=" + aColl.getName() + " is returned" );
			collObjects.add(aColl);
		}
		catch ( MxException e )
		{
			DEBUG.exception( e );
			continue;
		}
	}

	DEBUG.exit(METHOD_NAME);
	return ( collObjects );
}

public List getCollectionsByAttribute(
		String attrName,
		String attrValue )
{
	List retList = null;

	final String    METHOD_NAME = "getCollectionsByAttribute(String, String)";
	DEBUG.enter(METHOD_NAME);

	DEBUG.fine("======>Returning list of all collections with attribute name=" + attrName + " value=" + attrValue);

	final List collIDs = super.listObjectIDs();
	final int collIDsSize = collIDs.size();

	final List collObjects = new ArrayList(collIDsSize);
	String tmpAttrValue = null;

	for ( int i=0; i< collIDsSize; i++)
	{
		try
		{
			MxCollection aColl = readFromCache( (MxObjectID) collIDs.get(i) );
			// A collection without the attribute is skipped. A null attrValue matches nothing,
			// because String.equals(null) is false. Read failures are logged and skipped.
			tmpAttrValue = aColl.getAttribute(attrName);
			if ( null != tmpAttrValue) {
				if (tmpAttrValue.equals(attrValue) ) {
					DEBUG.fine("    --> collection=" + aColl.getName() + " with attribute name=" + attrName + " attr value=" + attrValue + " is returned" );
					collObjects.add(aColl);
				}
			}
		}
		catch ( MxException e )
		{
			DEBUG.exception( e );
			continue;
		}
	}

	DEBUG.exit(METHOD_NAME);
	return ( collObjects );
}

public List getComboCollections()
{
	List retList = null;

	final String    METHOD_NAME = "getComboCollections()";
	DEBUG.enter(METHOD_NAME);

	DEBUG.fine("======>Returning list of all collections");

	final List collIDs = super.listObjectIDs();
	final int collIDsSize = collIDs.size();
	String collName = null;
	final List collObjects = new ArrayList(collIDsSize);
	for ( int i=0; i< collIDsSize; i++){
		try
		{
			MxCollection aColl = readFromCache( (MxObjectID) collIDs.get(i) );
			collName = aColl.getName();
			if ( collName.equals(ROOT_COLLECTION) || collName.equals(SYSANDEVLISTS_COLLECTION)
					|| collName.equals(SYSLISTS_COLLECTION) || collName.equals( EVLISTS_COLLECTION)
					|| collName.equals( SYSLISTS_PRIVATE_COLLECTION)|| collName.equals( EVLISTS_PRIVATE_COLLECTION)) {
				continue;
			}
			// Uses the same internal-name filter as getCollections and keeps only type 4
			// collections.
			int defaultLibColl = 4;
			if (aColl.getType() == defaultLibColl )
			{ //skip all other collections, skip the hidden collection
				DEBUG.fine("    --> combo collection=" + aColl.getName() + " is returned" );
				collObjects.add(aColl);
			}
		}
		catch ( MxException e )
		{
			DEBUG.exception( e );
			continue;
		}
	}

	DEBUG.exit(METHOD_NAME);
	return ( collObjects );
}

private MxCollectionGetParentsProcessor getCollectionParentsProcessor(
		MxObjectID      objectId,
		MxUser          user
		)
{
	final String METHOD_NAME = "getCollectionParentsProcessor(MxObjectID)";
	DEBUG.enter( METHOD_NAME );

	assert ( null != objectId );
	assert ( null != user );

	MxCollection sysEvColl = null;

	final Locale 		defaultLocale = Locale.getDefault();

	DEBUG.log(" ===> getCollectionParentsProcessor");
	// The processor is driven by an enumeration rooted at SYSANDEVLISTS_COLLECTION. Its parent and
	// occurrence sets feed getParents, isInShared and checkCircularAdd.
	final MxCollectionGetParentsProcessor getAllMembersProcessor = new MxCollectionGetParentsProcessor( objectId, user );


	// Any failure to find that collection is swallowed and becomes a null return. isInShared tests
	// for null, while getParents(MxObjectID, MxUser) and checkCircularAdd use the processor
	// directly.
	try
	{
		sysEvColl = getCollection( SYSANDEVLISTS_COLLECTION , defaultLocale);
	} catch ( MxException e ) {
	}

	if ( sysEvColl == null ) {
		DEBUG.panic( "  ??????? the SYSAndEvList collection is null, something is very wrong ?????" );
		return null;
	}

	final MxCollectionCoreEnumerator collEnumerator =
		new MxCollectionCoreEnumerator( user, sysEvColl.getObjectID(), false, true );

	collEnumerator.enumerate( getAllMembersProcessor );

	return ( getAllMembersProcessor );
}

public boolean foundInUserPreference( MxObjectID objID )
{
	final String METHOD_NAME = "foundInUserPreference(MxObjectID)";
	DEBUG.enter( METHOD_NAME );

	boolean foundInSysStatus = false;
	boolean foundInHomePage = false;

	MxUser user = null;
	// Scans every user until one stores the ID in a status-panel or home-page preference. With no
	// users the answer is false.
	final List userList = ourUserController.getUsers();

	final int userListSize = userList.size();
	String tmpGroupLUIDStr = null;
	String tmpGroupGUIDStr = null;
	// For each user the status panel is checked first, and the home page only when the status
	// panel did not match.
	for ( int i=0; i<userListSize; i++) {
		user = (MxUser) userList.get(i);
		DEBUG.fine( " ---> foundInUserPreference, cycle through user=" + user.getNameString() );
		foundInSysStatus = foundInStatusPanelForUser( objID, user );
		if ( ! foundInSysStatus ) {
			foundInHomePage = foundInHomePageForUser( objID, user );
		}
		if ( foundInSysStatus || foundInHomePage ) {
			break;
		}
	}

	if ( ! foundInSysStatus && ! foundInHomePage ) {
		DEBUG.fine( "     ====> not in User Preference");
		return false;
	}

	DEBUG.fine( "     ====> used in User Preference");
	return true;
}

private boolean foundInComboCollection( MxObjectID groupID )
{
	boolean foundIt = false;

	final List allComboColls = getComboCollections();
	final Iterator itr = allComboColls.iterator();
	while( itr.hasNext() ){
		final MxCollection tmpColl = (MxCollection) itr.next();
		if (tmpColl.getType() != 4 )
		{
			continue;
		}

		// The object is in use when its LUID equals the system or the event collection LUID stored
		// in a type 4 collection, as set by addComboCollection.
		final long sysCollLuid = tmpColl.getSystemCollLuid();
		final long evCollLuid = tmpColl.getEventCollLuid();

		final long groupLuid = groupID.getGUID().getLUID();
		if ( groupLuid == sysCollLuid ||  groupLuid == evCollLuid) {
			foundIt = true;
			break;
		}
	}

	return foundIt;
}

public boolean foundInHomePageForUser( MxObjectID groupID, MxUser aUser )
{
	boolean foundIt = false;

	final MxGUID groupGUID = groupID.getGUID();
	final long groupLuid = groupGUID.getLUID();

	String tmpGroupGUIDStr = null;

	tmpGroupGUIDStr = aUser.getUserPreference( HOME_PAGE_LIST_CLIENT_ATTR );
	if ( null != tmpGroupGUIDStr ) {
		DEBUG.fine( "   -----> foundInHomePageForUser, found attr=HomePage.List group GUID=" + tmpGroupGUIDStr );
		// A value equal to "-999" is not compared at all.
		if ( ! tmpGroupGUIDStr.equals("-999") ) {
			DEBUG.fine( "   -----> foundInUserPreference, found attr=HomePage.List group GUID=" + tmpGroupGUIDStr );
			try {
				// A numeric value is compared with the GUID's key. Anything else, including a
				// number too large for an int, which Integer rejects, is compared with the GUID's
				// full string form.
				final int qID = new Integer( tmpGroupGUIDStr ).intValue();
				if ( qID == groupGUID.getKey() ) {
					DEBUG.fine( "   --->  found in Home page");
					foundIt = true;
				}
			} catch (NumberFormatException e1) {
				if (groupGUID.toString().equals(tmpGroupGUIDStr)) {
					DEBUG.fine( "   --->  found in Home page" );
					foundIt = true;
				}
			}
		}
	}
	return foundIt;
}

public boolean foundInAuthorization( MxObjectID objID )
{
	final String METHOD_NAME = "foundInBanner(MxObjectID)";
	DEBUG.enter( METHOD_NAME );

	boolean usedInNodeGroups = false;

	final long theLuid = objID.getGUID().getLUID();
	final List nodeGroups = null;

	try {
		final MxNodeGroupController nodeGrpController = MxNodeGroupController.getDefaultController();
		// A fresh transaction is used. Any node group that refers to the LUID makes the object in
		// use; an exception is logged and treated as not in use.
		final List nodeGroups1 = nodeGrpController.getNodeGroupsUsingCollectionLUID( new MxCoreTransaction(), theLuid );
		if ( nodeGroups1.isEmpty() ){
			usedInNodeGroups = false;
		} else {
			usedInNodeGroups = true;
		}
	} catch ( MxException e1 ){
		DEBUG.error(" -- find an exception in canCollectionBeDeleted() checking nodegroup, should never get here e=" +e1.getLocalizedMessage());
	}

	return usedInNodeGroups;
}

public boolean foundInReports( MxObjectID objectID )
{
	final String METHOD_NAME = "foundInReports(MxObjectID)";
	DEBUG.enter( METHOD_NAME );

	assert( null != objectID );

	boolean isUsedInRpt = false;

	String tmpGroupGUIDStr = null;
	MxGUID tmpGroupGUID = null;
	long   tmpGroupLuid = 0;

	MxCollection tmpCollection = null;
	MxObjectID tmpCollObjID = null;
	final String objToTestGUIDStr = objectID.getGUID().toString();
	final long objToTestLuid = objectID.getGUID().getLUID();

	try {
		final MxReportController rptController = MxReportController.getDefaultController();
		// Each report's query name is taken as a GUID string, and a direct match ends the search.
		// Otherwise a report whose GUID's LUID passes isIdentifiableClass with 541, the test
		// getMemberObject uses to read collections, has that collection inspected.
		final List allRpts = rptController.getReportList(Locale.getDefault());
		Iterator iter = allRpts.iterator();
		while( iter.hasNext() && !isUsedInRpt ) {
			MxReport rptObj = (MxReport) iter.next();
			tmpGroupGUIDStr = rptObj.getQueryName();
			tmpGroupGUID = new MxGUID( tmpGroupGUIDStr );
			if ( tmpGroupGUIDStr.equals(objToTestGUIDStr) ) {
				DEBUG.fine("  found group object=" + objectID.toString() + " in reports");
				isUsedInRpt = true;
				break;
			}
			else if ( null != tmpGroupGUIDStr && MxGUID.isIdentifiableClass( tmpGroupGUID.getLUID(), 541) ) {
				//see if it is in the tools collection
				tmpCollObjID = new MxObjectID( tmpGroupGUID );
				tmpCollection = readFromCache( tmpCollObjID );
				// A type 3 collection counts when the object is a direct member. A type 4
				// collection counts when its system or event LUID is the object's.
				if (tmpCollection.getType() == 3 )
				{
					final MxCollectionMember[] memberList = tmpCollection.getMembers();
					// The break only leaves this for loop; the while condition on isUsedInRpt
					// stops the outer loop.
					for ( int i=0; i < memberList.length; i++) {
						final MxCollectionMember member = memberList[i];
						if ( member.getMemberObjectID().equals(objectID) ) {
							DEBUG.fine("   find group obj=" + objectID.toString() + " in a tools collection");
							isUsedInRpt = true;
							break;
						}
					}
				} else if ( tmpCollection.getType() == 4 ){
					final long sysLuidInCombo = tmpCollection.getSystemCollLuid();
					final long evLuidInCombo = tmpCollection.getEventCollLuid();
					if ( evLuidInCombo == objToTestLuid || sysLuidInCombo == objToTestLuid) {
						isUsedInRpt = true;
						break;
					}
					else
					{
						// Otherwise the type 4 collection's system collection is read, and it
						// counts when it is of type 3 or 1 and holds the object directly.
						if ( MxGUID.isIdentifiableClass( sysLuidInCombo, 541 ) ) {
							final MxObjectID tmpSysCollObjID = new MxObjectID( new MxGUID(sysLuidInCombo) );
							MxCollection tmpSysCollection = readFromCache( tmpSysCollObjID );
							if (tmpSysCollection.getType() == 3 || tmpSysCollection.getType() == 1 )
							{
								final MxCollectionMember[] memberLst = tmpSysCollection.getMembers();
								for ( int i=0; i < memberLst.length; i++) {
									final MxCollectionMember member = memberLst[i];
									if ( member.getMemberObjectID().equals(objectID) ) {
										DEBUG.fine("   find group obj in sys collection of a combo in report=" + objectID.toString() + " in a tools collection");
										isUsedInRpt = true;
										break;
									}
								}
							}
						}
					}
				}
			}
		}//while
	}
	catch ( Exception ex )
	{
		// Any exception, including an unknown collection, ends the scan, and the result is
		// whatever was found before it.
		DEBUG.exception( ex );
	}

	return isUsedInRpt;
}

public boolean foundInStatusPanelForUser( MxObjectID groupID, MxUser aUser )
{
	boolean foundIt = false;

	final long theLuid = groupID.getGUID().getLUID();
	// Example: LUID 1234 is compared as the string "1234" with each of the three preference
	// values.
	final String theLuidStr = new Long(theLuid).toString();

	String tmpGroupLUIDStr = null;

	for ( int j=0; j< SYS_STATUS_PANEL_CLIENT_ATTRS.length; j++ ) {
		tmpGroupLUIDStr = aUser.getUserPreference( SYS_STATUS_PANEL_CLIENT_ATTRS[j] );
		if ( null != tmpGroupLUIDStr) {
			DEBUG.fine( "   -----> foundInSystemStatusPanel, found attr=" + SYS_STATUS_PANEL_CLIENT_ATTRS[j] + " group LUID=" + tmpGroupLUIDStr );
			if ( tmpGroupLUIDStr.equals(theLuidStr) )
			{
				foundIt = true;
				break;
			}
		}
	}

	return foundIt;
}


public boolean foundInTasks( MxObjectID objectID )
{
	final String METHOD_NAME = "foundInTasks(MxObjectID)";
	DEBUG.enter( METHOD_NAME );

	assert( null != objectID );

	boolean isUsedInTask = false;

	MxGUID tmpTaskGUID = null;
	long   tmpTaskLuid = 0;

	MxCollection tmpCollection = null;
	MxObjectID tmpCollObjID = null;
	final long objToTestLuid = objectID.getGUID().getLUID();

	try {
		final TaskController myTaskController = TaskController.getDefaultController();
		final List allTasks = myTaskController.getScheduledTaskList();
		Iterator iter = allTasks.iterator();
		while( iter.hasNext() && !isUsedInTask ) {
			TaskObject taskObj = (TaskObject) iter.next();
			// Same search as foundInReports, keyed by each scheduled task's group LUID.
			tmpTaskLuid = taskObj.getGroupLUID();
			tmpTaskGUID = new MxGUID( tmpTaskLuid );
			if ( tmpTaskLuid == objToTestLuid ) {
				DEBUG.fine("  found group object=" + objectID.toString() + " in tasks");
				isUsedInTask = true;
				break;
			}
			else if ( tmpTaskLuid != 0 && MxGUID.isIdentifiableClass( tmpTaskLuid, 541) ) {
				//see if it is in the tools collection
				tmpCollObjID = new MxObjectID( tmpTaskGUID );
				// A LUID of 0 never reaches this collection inspection; any collection read
				// failure ends the scan through the catch below.
				tmpCollection = readFromCache( tmpCollObjID );

				if (tmpCollection.getType() == 3 ) {
					final MxCollectionMember[] memberList = tmpCollection.getMembers();
					for ( int i=0; i < memberList.length; i++) {
						final MxCollectionMember member = memberList[i];
						if ( member.getMemberObjectID().equals(objectID) ) {
							DEBUG.fine("   find group obj=" + objectID.toString() + " in a tools collection");
							isUsedInTask = true;
							break;
						}
					}
				} else if ( tmpCollection.getType() == 4 ){
					final long sysLuidInCombo = tmpCollection.getSystemCollLuid();
					final long evLuidInCombo = tmpCollection.getEventCollLuid();
					if ( evLuidInCombo == objToTestLuid || sysLuidInCombo == objToTestLuid) {
						isUsedInTask = true;
						break;
					}
					else
					{
						if ( MxGUID.isIdentifiableClass( sysLuidInCombo, 541 ) ) {
							final MxObjectID tmpSysCollObjID = new MxObjectID( new MxGUID(sysLuidInCombo) );
							MxCollection tmpSysCollection = readFromCache( tmpSysCollObjID );
							if (tmpSysCollection.getType() == 3 || tmpSysCollection.getType() == 1 )
							{
								final MxCollectionMember[] memberLst = tmpSysCollection.getMembers();
								for ( int i=0; i < memberLst.length; i++) {
									final MxCollectionMember member = memberLst[i];
									if ( member.getMemberObjectID().equals(objectID) ) {
										DEBUG.fine("   find group obj in sys collection of a combo in tools=" + objectID.toString() + " in a tools collection");
										isUsedInTask = true;
										break;
									}
								}
							}
						}
					}
				}
			}
		}//while
	}
	catch ( Exception ex )
	{
		DEBUG.exception( ex );
	}

	return isUsedInTask;
}

public boolean isInTools( MxObjectID objectID, MxUser user )
{
	final String METHOD_NAME = "isInTools(MxObjectID, MxUser)";

	DEBUG.enter( METHOD_NAME );

	assert( null != objectID );
	assert( null != user );

	boolean inTools = false;
	String collectionName = null;
	// getCollectionsForObject scans every collection's members, so this costs a full pass over all
	// collections. The object counts as in tools only when it is a direct member of the collection
	// named TOOLS_COLLECTION.
	final Set<MxCollection> tmpOccurrences = getCollectionsForObject(objectID);
	if ( tmpOccurrences.size() > 0) {
		final Iterator<MxCollection> iter = tmpOccurrences.iterator();
	    while (iter.hasNext()) {
	    	inTools =false;
	    	final MxCollection tmpCollection = iter.next();
	    	collectionName = tmpCollection.getNameString();
	    	if( collectionName.equals(TOOLS_COLLECTION) )
	    	{
	    		return true;
	    	}
	    }
	}

	return inTools;
}

public boolean isInShared( MxObjectID objectID, MxUser user )
{
	final String METHOD_NAME = "getUsedByUser(MxObjectID)";

	DEBUG.enter( METHOD_NAME );

	assert( null != objectID );
	assert( null != user );

	boolean inShared = false;
	String fullParentPath = null;
	String collectionName = null;

	// A null processor, meaning SYSANDEVLISTS_COLLECTION could not be read, makes the answer
	// false.
	final MxCollectionGetParentsProcessor processor = getCollectionParentsProcessor( objectID, user );

	if ( processor == null ) {
		return false;
	}

	// Occurrences are taken in set iteration order, and the first decisive one returns. An
	// occurrence whose own name is a shared list gives true, and one whose name is a private list
	// gives false.
	final Set tmpOccurrences = processor.getMyOccurrences();
	if ( tmpOccurrences.size() > 0) {
		DEBUG.fine( "   ----> in canMemberBeAdded(), number of parents= " + tmpOccurrences.size() );
		// cycle thru each parent, check its name first, then its full path
        final Iterator<MxCollectionMember> iter = tmpOccurrences.iterator();
	    MxCollectionMember tmpMember = null;
	    while (iter.hasNext()) {
	    	inShared =false;
	    	tmpMember = iter.next();
	    	collectionName = getMemberObjectName(tmpMember);

	    	if(collectionName.equals(SYSLISTS_SHARED_COLLECTION)|| collectionName.equals(EVLISTS_SHARED_COLLECTION))
	    	{
	    		return true;
	    	}
	    	else if(collectionName.equals(SYSLISTS_PRIVATE_COLLECTION)|| collectionName.equals(EVLISTS_PRIVATE_COLLECTION))
	    	{
	    		return false;
	    	}
	    	// Occurrences without a path are logged and skipped. Otherwise the path is searched
	    	// segment by segment for either shared list name.
	    	fullParentPath = tmpMember.getFullParentPath();
			if ( null == fullParentPath ) {
				DEBUG.error("   => in isInShared(), parent=" + getMemberObjectName(tmpMember) + " fullpath is null");
				continue;
			}

			DEBUG.fine("   => in isInShared(), parent=" + getMemberObjectName(tmpMember) + " fullpath=" + fullParentPath);

			inShared = isCollectionAlreadyAncestor( fullParentPath, SYSLISTS_SHARED_COLLECTION);
			if ( inShared ) {
				return true;
			}
			if (inShared == false){
				inShared =  isCollectionAlreadyAncestor( fullParentPath, EVLISTS_SHARED_COLLECTION);
				if ( inShared ) {
					return true;
				}
			}
		}

	}

	return inShared;
}


//This method gets the collections that the specified object is part of
public Set<MxCollection> getCollectionsForObject( MxObjectID objectId )
{
	final String    METHOD_NAME = "getCollectionsForObject(MxObjectID)";
	DEBUG.enter(METHOD_NAME);

	assert(null != objectId);

	DEBUG.log("Returning list of all collections that specified ID is part of");

	// The scan resolves every member of every collection, hidden ones included and without
	// authorization. It stops early with a partial result if any MxException is thrown.
	TreeSet<MxCollection> collectionSet = new TreeSet<MxCollection>();

	Iterator iter = listObjects().iterator();

	try{

	while (iter.hasNext()) {

		MxCollection collection = (MxCollection) iter.next();
		Collection memberObjs = getMemberObjectList(collection.getObjectID(), null, null, true);
		Iterator memObjIterator = memberObjs.iterator();

		while (memObjIterator.hasNext()) {
			MxObject memObj = (MxObject) memObjIterator.next();
			// A collection is added once, however many of its members match, because the inner
			// loop breaks at the first match.
			if (memObj.getObjectID().equals(objectId)) {
				collectionSet.add(collection);
				break;
			}
		}
	}

	} catch ( MxException e ) {
	}

	DEBUG.exit(METHOD_NAME);
	return collectionSet;
}

/** method to see if a collection can be permanently deleted or not. A collection
 * that is used by other objects, e.g. in the banner, in tasks, in reports or in
 * node groups, cannot be deleted. */

public boolean canCollectionBeDeleted(
		MxObjectID 	collObjID,
		MxUser      sessionUser )
		throws MxUndefinedCollectionException,
		MxCollectionMemberDeleteException,
		MxInvalidCollectionOperationException
{
	assert(null != collObjID);
	assert(null != sessionUser);

	boolean  ret = true;
	MxCollection collectionObj = null;

	try {
		collectionObj = readFromCache( collObjID );
		// The checks run in a fixed order and the first to fail throws: edit flags, type, members,
		// parents, use elsewhere. Example: edit flags 5 have the lowest bit set, so deletion is
		// refused with MxInvalidCollectionOperationException(2); flags 4 pass.
		if ( (collectionObj.getEditFlags() & 1 ) == 1 ) {
			DEBUG.fine( "   <===>cannot delete collection="+ collectionObj.getName() + "; cannot delete flag sets");
			final MxInvalidCollectionOperationException e = new MxInvalidCollectionOperationException( 2 );
			throw e;
		}

		// A type 3 collection is accepted here even when it has members, before the emptiness,
		// parent and usage checks.
		if (collectionObj.getType() == 3 ){
			DEBUG.fine( "   <===>deleting a tools collection="+ collectionObj.getName() + " returns true");
			return true;
		}
	} catch ( MxUndefinedCollectionException e) {
		throw e;
	}

	// A non-empty collection is refused with MxCollectionMemberDeleteException(0).
	final MxCollectionMember[] collMembers = collectionObj.getMembers();
	if ( collMembers.length > 0) {
		DEBUG.fine("   -??--> collection is not empty, exception thrown");
		final MxCollectionMemberDeleteException memdelexception = new MxCollectionMemberDeleteException( 0 );
		throw memdelexception;
	}
	
	// A type 4 collection that is a member of the tools collection skips the parent-count and
	// usage checks.
	if (collectionObj.getType() == 4 && isComboInTools( collectionObj)) {
		return true;
	}

	final Set<MxCollectionMember> parentCollMembers = getParents( collectionObj.getObjectID(), sessionUser );
	if ( null != parentCollMembers && parentCollMembers.size() > 1 ){
		DEBUG.fine("   -??--> collection has more than one parents, exception thrown");
		final MxCollectionMemberDeleteException memdelexception = new MxCollectionMemberDeleteException( 2 );
		throw memdelexception;
	}

	// Any use elsewhere refuses with code 3. The method never returns false; a refusal is always
	// an exception.
	final boolean usedInOtherObj = isCollectionUsedInOtherObject( collectionObj );
	if( usedInOtherObj )
	{
		DEBUG.fine("   -??--> collection is used by other obejct, exception thrown");
		final MxInvalidCollectionOperationException delexception = new MxInvalidCollectionOperationException( 3 );
		throw delexception;
	}

	return ret;
}

public boolean canMemberBeMoved(
	MxObjectID 	fromParentCollID,
	MxObject	memberObj,
	MxObjectID 	toParentCollID,
	MxUser      user )
	throws MxUndefinedCollectionException,
           MxUndefinedCollectionMemberException,
	       MxCollectionMemberDeleteException,
           MxCollectionTreeLoopException,
           MxCollectionMemberAddException,
	       MxInvalidCollectionOperationException
{
	assert(null != fromParentCollID);
	assert(null != memberObj);
	assert(null != user);
	assert(null != toParentCollID);

	final boolean ret = true;
	MxCollection  fromParentColl = null;

	try {
		fromParentColl = readFromCache( fromParentCollID );

		// Leaving a type 3 collection is always allowed, without checking the member or the
		// destination.
		if (fromParentColl.getType() == 3 ) {
			DEBUG.fine("   <===>removing memebers from tools collection="+ fromParentColl.getName() + " returns true");
			return true;
		}

	} catch ( MxUndefinedCollectionException uce ) {
		throw uce;
	}

	final MxObjectID memberObjID = memberObj.getObjectID();
	// The member must exist in the source, or MxUndefinedCollectionMemberException is thrown.
	if ( null == fromParentColl.getCollectionMember(memberObjID) ) {
		DEBUG.fine("   -??--> member doesnot exist in the parent, exception thrown");
		final MxUndefinedCollectionMemberException nomemexception = new MxUndefinedCollectionMemberException( fromParentColl.getName(), memberObj.getNameString() );
		throw nomemexception;
	}

	// a node can always be moved
	if ( memberObj instanceof MxNode ) {
		// Nodes skip the shared-list and destination checks, including the duplicate check that
		// canMemberBeAdded would make.
		return true;
	}


	final boolean existParentInShared = isInShared( fromParentCollID, user );
	final boolean toParentInShared = isInShared( toParentCollID, user );

	// Moving an object from inside a shared list subtree to a parent outside one is refused with
	// MxInvalidCollectionOperationException(4).
	if(existParentInShared && !toParentInShared)
	{
		boolean usedInOtherObj = false;
		if (memberObj instanceof MxCollection) {
			usedInOtherObj = isCollectionUsedInOtherObject((MxCollection) memberObj );
		} else if (memberObj instanceof Query) {
			usedInOtherObj = isQueryUsedInOtherObject((Query) memberObj );
		}

		DEBUG.fine("   -??--> collection is used by other obejct, exception thrown");
		final MxInvalidCollectionOperationException delexception = new MxInvalidCollectionOperationException( 4 );
		throw delexception;
	}


	try
	{
		// Otherwise the move is judged as an add to the destination.
		return canMemberBeAdded( toParentCollID, memberObj, user );
	}
    catch ( MxUndefinedCollectionException uce )
	{
		throw uce;
	}
    catch ( MxCollectionTreeLoopException loope)
    {
        throw loope;
    }
    catch ( MxCollectionMemberAddException meme)
    {
        throw meme;
    }
}

/**  method to see if a collection/node can be removed from the collection or not.
 * Members of the tools collection and nodes can always be removed; other members
 * cannot be removed from their only parent.
 */

public boolean canMemberBeRemoved(
		MxObjectID 	parentCollID,
		MxObject	memberObj,
		MxUser      user )
		throws MxUndefinedCollectionException,
		MxUndefinedCollectionMemberException,
		MxCollectionMemberDeleteException
{
	assert(null != parentCollID);
	assert(null != memberObj);
	assert(null != user);

	boolean  ret = true;
	MxCollection parentColl = null;
	MxObjectID memberObjID = memberObj.getObjectID();

	try {
		parentColl = readFromCache(parentCollID);
		// A type 3 parent lets any member go without further checks.
		if (parentColl.getType() == 3 ) {
			DEBUG.fine("   <===>removing memebers from tools collection="+ parentColl.getName() + " returns true");
			return true;
		}

	} catch ( MxUndefinedCollectionException uce ) {
		throw uce;
	}

	// A member that the parent does not hold throws MxUndefinedCollectionMemberException.
	if ( null == parentColl.getCollectionMember(memberObjID) ) {
		DEBUG.fine("   -??--> member doesnot exist in the parent, exception thrown");
		final MxUndefinedCollectionMemberException nomemexception = new MxUndefinedCollectionMemberException( parentColl.getName(), memberObj.getNameString() );
		throw nomemexception;
	}

	// a node can always be removed from its parent
	if ( memberObj instanceof MxNode ) {
		return true;
	}


	// A member also present in the tools collection may be removed from any parent.
	final MxCollection toolsColl = getCollection( TOOLS_COLLECTION, Locale.getDefault() );
	if( null != toolsColl.getCollectionMember(memberObjID) ) {
		return true;
	}

	// Removing an object from the only parent found is refused with code 1; zero or several
	// parents allow it.
	final Set<MxCollectionMember> parents = getParents(memberObj.getObjectID(), user );
	if( parents.size() ==1 ){
		final MxCollectionMemberDeleteException e = new MxCollectionMemberDeleteException( 1 );
		throw e;
		}

	return ret;
}

public boolean canMemberBeAdded(
		MxObjectID 	parentCollID,
		MxObject	memberObj,
		MxUser      user)
		throws MxUndefinedCollectionException,
		MxCollectionTreeLoopException,
		MxCollectionMemberAddException
{
	assert(null != parentCollID);
	assert (null != memberObj);
	assert (null != user);

	boolean ret = true;
	MxCollection parentColl = null;
	MxObjectID  memberObjID = memberObj.getObjectID();
	String fullParentPath = null;

	try {
		parentColl = readFromCache( parentCollID );

		// A type 3 parent accepts anything, even an object it already holds.
		if (parentColl.getType() == 3 ) {
			DEBUG.fine("   <===>adding memebers to tools collection="+ parentColl.getName() + " returns true");
			return true;
		}
	} catch ( MxUndefinedCollectionException uce )
	{
		throw uce;
	}

	// The same object twice in one collection is refused with MxCollectionMemberAddException(1).
	if ( null != parentColl.getCollectionMember(memberObjID) ) {
		DEBUG.fine("   -??--> collection is already the member in the parent, exception thrown");
		final MxCollectionMemberAddException memaddexception = new MxCollectionMemberAddException( 1 );
		throw memaddexception;
	}

	// nodes and queries can be in multiple collections
	if ( (memberObj instanceof MxNode) || (memberObj instanceof Query) ) {
		// Nodes and queries need no loop check. Any other member is cast to MxCollection and
		// checked against the parent's ancestry by name.
		return true;
	}

	final MxCollection tmpCollection = (MxCollection)memberObj;
	try {
		checkCircularAdd( parentColl, tmpCollection, user, null, Locale.getDefault() );
	} catch ( MxCollectionMemberAddException memaddexception ){
		throw memaddexception;
	} catch ( MxCollectionTreeLoopException e1 ) {
		throw e1;
	}

	DEBUG.fine("   ----> it is okay to add member collection to the parent collection");
	return ret;
}

public void canCollectionBeCopied(
		MxObjectID 	parentCollID,
		MxCollection	existColl,
		MxUser      user,
		String		newCollName)
		throws MxUndefinedCollectionException,
		MxCollectionTreeLoopException,
		MxCollectionMemberAddException
{
	assert(null != parentCollID);
	assert (null != existColl);
	assert (null != user);

	MxCollection parentColl = null;
	String fullParentPath = null;

	try {
		// Same as canMemberBeAdded but without the duplicate-member check; the loop check compares
		// newCollName instead of the existing name.
		parentColl = readFromCache( parentCollID );

		if (parentColl.getType() == 3 ) {
			DEBUG.fine("   <===>adding memebers to tools collection="+ parentColl.getName() + " returns true");
			return ;
		}
	} catch ( MxUndefinedCollectionException uce )
	{
		throw uce;
	}

	try {
		checkCircularAdd( parentColl, existColl, user, newCollName, Locale.getDefault() );
	} catch ( MxCollectionMemberAddException memaddexception ){
		throw memaddexception;
	} catch ( MxCollectionTreeLoopException e1 ) {
		throw e1;
	}

	DEBUG.fine("   ----> it is okay to add member collection to the parent collection");
}

public MxObject getMemberObject( MxObjectID objID )
{
	Query aQuery = null;
	MxCollection aCollection = null;
	MxNode aNode = null;
	MxObject anObj = null;

	// A null ID returns null.
	if ( null == objID ) {
		return anObj;
	}

	// MxGUID.isIdentifiableClass tests the LUID against 21, 541 and 3 in turn. 21 goes to the
	// query controller, 541 to this manager's read, which returns a clone, and 3 to the node
	// controller. A LUID matching none of them gives null.
	final long theLuid = objID.getGUID().getLUID();

	// Each call opens a new MxCoreTransaction for the controller lookups.
	final MxCoreTransaction coreTran = new MxCoreTransaction();

	try {
	if ( MxGUID.isIdentifiableClass( theLuid, 21) ) {
		final MxQueryController queryController = MxQueryController.getDefaultController();
		aQuery = queryController.getQuery( coreTran, objID );
		anObj = aQuery;
		DEBUG.fine(" MxCollectionManager:getMemberObject() returns a query object");
	} else if ( MxGUID.isIdentifiableClass( theLuid, 541) ) {
		aCollection = read(objID);
		anObj = aCollection;
		DEBUG.fine(" MxCollectionManager:getMemberObject() returns a collection object");
	} else if ( MxGUID.isIdentifiableClass( theLuid, 3) ) {
		final MxNodeController nodeController = MxNodeController.getDefaultController();
		aNode = nodeController.getNode( coreTran, objID, false );
		anObj = aNode;
		DEBUG.fine(" MxCollectionManager:getMemberObject() returns a node object");
	}
	} catch ( Exception e ) {
		// Any lookup failure is logged and also gives null, so callers cannot tell a missing
		// object from an unsupported one.
		DEBUG.error( " MxCollectionManager:getMemberObject() gets an exception="+e.getLocalizedMessage());
    }

	return anObj;
}

public void canQueryBeDeleted(
		Query	    queryObj,
		MxUser      sessionUser )
		throws  MxUndefinedCollectionException,
		MxCollectionMemberDeleteException,
		MxInvalidCollectionOperationException
{
	assert (null != queryObj);
	assert (null != sessionUser);

	MxObjectID queryObjID = queryObj.getObjectID();

	// Dynamic queries skip every check.
	if (queryObj.isDynamic()){
		//dynamic query can always be deleted
		DEBUG.fine(" --> trying to delete a dynamic query; sure, it is okay.");
		return;
	}

	final MxCollectionGetParentsProcessor processor = getCollectionParentsProcessor( queryObj.getObjectID(), sessionUser );
	final Set parentCollMembers = getParents( processor );

	// More than one parent refuses the delete with code 2. With exactly one parent, that entry's
	// edit flags decide; with none, the flag check is skipped.
	if ( null != parentCollMembers && parentCollMembers.size() > 1 ) {
		DEBUG.fine("   -??--> member has more than one parents, exception thrown");
		final MxCollectionMemberDeleteException memdelexception = new MxCollectionMemberDeleteException( 2 );
		throw memdelexception;
	}

	//check the delete edit flag of the query's member entry in its parent collection
	if ( null != parentCollMembers ) {
		final Iterator<MxCollectionMember> itr = parentCollMembers.iterator();
		if ( itr.hasNext() ) {
			MxCollectionMember parentCollMem = itr.next();
			MxObjectID parentCollObjID = parentCollMem.getMemberObjectID();

			MxCollection parentColl = null;
			try
			{
				parentColl = ( MxCollection )readObject( parentCollObjID );
			} catch ( MxException e1 )
			{
			}

			MxCollectionMember collMem = parentColl.getMember( queryObjID);
			// The lowest edit flag bit set on the query's entry in its parent marks it
			// delete-protected, which is refused with code 2.
			if ( (collMem.getEditFlags() & 1 ) == 1 ) {
				DEBUG.fine( "   <===>cannot delete collection="+ queryObj.getName() + "; cannot delete flag sets");
				final MxInvalidCollectionOperationException e = new MxInvalidCollectionOperationException( 2 );
				throw e;
			}
		}
	}

	// Last, any use by tasks, reports, preferences, node groups or combo collections refuses with
	// code 3.
	final boolean usedInOtherObj = isQueryUsedInOtherObject( queryObj );
	if ( usedInOtherObj )
	{
		DEBUG.fine("   -??--> query is used by other object, exception thrown");
		final MxInvalidCollectionOperationException delexception = new MxInvalidCollectionOperationException( 3 );
		throw delexception;
	}

	return;
}

public MxCollection copyCollection(
		MxObjectID 		existingCollID,
		String			newCollName,
		MxObjectID		parentCollID,
		MxUser			sessionUser
		)
	throws MxUndefinedCollectionException,
           MxCollectionMemberAddException,
           MxCollectionPersistenceException,
	       MxInvalidCollectionException,
           MxUndefinedCollectionMemberException,
           MxInvalidCollectionOperationException,
           MxCollectionTreeLoopException,
           MxDuplicateCollectionException,
           MxInvalidGroupNameException
{
	MxCollection copiedColl = null;
	MxCollection existingColl = null;
	try {
		existingColl = readFromCache( existingCollID );
	} catch ( MxUndefinedCollectionException uce ){
		throw uce;
	}

	try {
		// The copy is checked as if it were added under the new name.
		canCollectionBeCopied( parentCollID, existingColl, sessionUser, newCollName );
	} catch ( MxCollectionMemberAddException memaddexception ){
		throw memaddexception;
	} catch ( MxCollectionTreeLoopException e1 ) {
		throw e1;
	}

	// The clone keeps the source's members and settings; only the name, creator and modifier
	// change before it is stored.
	copiedColl = (MxCollection)existingColl.clone();

	copiedColl.setName(newCollName);
	copiedColl.setCreatedBy(sessionUser.getNameString());
	copiedColl.setModifiedBy(sessionUser.getNameString());

	// addCollection registers the copy and attaches it to the parent. The copy is then read back
	// by the ID it carries.
	addCollection(parentCollID, copiedColl, sessionUser);

	//fresh read of the collection
	final MxCollection newColl = getCollection( copiedColl.getObjectID() );

	//modify the members collection luid to new collection luid
	final long newCollLUID = newColl.getObjectID().getGUID().getLUID();
	// Every member entry is re-pointed at the new collection's LUID and stamped with the copying
	// user.
	final Set memberObjs = newColl.getMemberObjectList();
	synchronized ( memberObjs ) {
		Iterator itr = memberObjs.iterator();
		while ( itr.hasNext() ) {
			MxCollectionMember tmpMember = (MxCollectionMember) itr.next();
			tmpMember.setCollectionLUID( newCollLUID );
			tmpMember.setCreatedBy(sessionUser.getNameString());
			tmpMember.setModifiedBy(sessionUser.getNameString());
		}
	}
	// The copy is written a second time so the re-pointed member entries persist, then the tree is
	// rebuilt.
	modify( newColl, sessionUser );

	buildCachedCollectionTree();

	return newColl;
}

/**
 * Gets a list of expanded collection members
 *
 *  @param collObjID The collection to expand
 *  @param user
 *  @param doAuthFlag
 *  @return Set of expanded member objects
 */

public Set<MxObject> getExpandedMembers(
		MxObjectID      collObjID,
		MxUser          user,
		boolean         doAuthFlag )
{
	final String METHOD_NAME = "getExpandedMembers(String)";
	DEBUG.enter( METHOD_NAME );

	assert ( null != collObjID );
	assert ( null != user );

	Set allExpandedMembers = null;
	DEBUG.log(" ===> getExpandedMembers");
	// The enumerator starts at collObjID with doAuthFlag passed through, and feeds what it visits
	// to the processor. The processor's set is returned.
	final MxGetExpandedMembersProcessor	getExpProcessor = new MxGetExpandedMembersProcessor( user );
	final MxCollectionCoreEnumerator collEnumerator =
		new MxCollectionCoreEnumerator( user, collObjID, doAuthFlag, false );

	collEnumerator.enumerate( getExpProcessor );
	allExpandedMembers = getExpProcessor.getExpandedMembers();

	return ( allExpandedMembers );

}

public Set<Query> getAllQueriesByUser(
		MxObjectID		collObjID,
		MxUser          user,
		boolean			doAuthFlag)
{
	final String METHOD_NAME = "getAllQueriesByUser(MxObjectID, MxUser, boolean, String)";
	DEBUG.enter( METHOD_NAME );

	assert ( null != collObjID );
	assert ( null != user );

	Set<Query> allQueries = new HashSet<Query>();

	DEBUG.log(" ===> getAllQueriesByUser");
	final MxGetQueriesProcessor	getQueriesProcessor = new MxGetQueriesProcessor( user );
	// This uses MxCollectionEnumeratorByUser, unlike getExpandedMembers, and returns the
	// processor's set in place of the empty one created above.
	final MxCollectionEnumeratorByUser collEnumerator =
		new MxCollectionEnumeratorByUser( user, collObjID, doAuthFlag, true );

	collEnumerator.enumerate( getQueriesProcessor );
	allQueries = getQueriesProcessor.getAllQueries();

	return ( allQueries );

}


public String getMemberObjectDisplayName( MxCollectionMember memObj, Locale theLocale )
{
	String name = "";

	if( memObj == null) {
		return name;
	}

	// Node names are not localised, while collections and queries use their display name for
	// theLocale. An unknown object type or a null member yields "".
	if( memObj.getObjectType().equals("NODE")){

		final MxNode node = (MxNode) getMemberObject( memObj.getMemberObjectID() );

		name = node.getNameString();

	} else if ( memObj.getObjectType().equals("COLLECTION")) {
		final MxCollection collection = (MxCollection)getMemberObject( memObj.getMemberObjectID() );

		name = collection.getDisplayName(theLocale);

	} else if ( memObj.getObjectType().equals("QUERY")) {
		final Query query = (Query)getMemberObject( memObj.getMemberObjectID() );

		name = query.getDisplayName(theLocale);
	}

	return name;

}

public String getMemberObjectName( MxCollectionMember memObj )
{
	String name = "";

	if( memObj == null) {
		return name;
	}

	// Starting from the stored name means an object type other than NODE, COLLECTION or QUERY
	// returns the stored name unchanged.
	name = memObj.getMemberObjectName();

	if( memObj.getObjectType().equals("NODE")){

		final MxNode node = (MxNode) getMemberObject( memObj.getMemberObjectID() );

		name = node.getNameString();

	} else if ( memObj.getObjectType().equals("COLLECTION")) {
		final MxCollection collection = (MxCollection)getMemberObject( memObj.getMemberObjectID() );

		name = collection.getName();

	} else if ( memObj.getObjectType().equals("QUERY")) {
		final Query query = (Query)getMemberObject( memObj.getMemberObjectID() );

		name = query.getName();
	}

	return name;
}


/**
 * Gets list of parents
 *
 *  @param groupObjID
 *  @param user
 *  @return Set<MxCollectionMember>
 */
public Set<MxCollectionMember> getParents(
		MxObjectID      groupObjID,
		MxUser          user )
{
	final String METHOD_NAME = "getExpandedMembers(String)";
	DEBUG.enter( METHOD_NAME );

	assert ( null != groupObjID );
	assert ( null != user );

	HashSet allParents = null;
	// The returned entries have the parent collection's ID as their member object ID, which is how
	// deleteCollection and canQueryBeDeleted use them.
	final MxCollectionGetParentsProcessor processor = getCollectionParentsProcessor( groupObjID, user );
	final Set parentCollMembers = processor.getParents();

	// A fresh HashSet is returned, so callers can change it without affecting the processor.
	allParents = new HashSet();
	allParents.addAll(parentCollMembers);

	return allParents;
}

public Set<MxCollectionMember> getParents( MxCollectionGetParentsProcessor processor )
{
	final String METHOD_NAME = "getExpandedMembers(String)";
	DEBUG.enter( METHOD_NAME );

	assert( null != processor);

	HashSet allParents = null;

	// Takes an existing processor so that canQueryBeDeleted runs the enumeration only once.
	final Set parentCollMembers = processor.getParents();

	allParents = new HashSet();
	allParents.addAll(parentCollMembers);

	return allParents;
}

public void addComboCollection( MxObjectID	parentCollID,
								MxCollection	comboColl,
		                        MxObjectID		sysCollObjID,
		                        MxObjectID 		evCollObjID,
		                        MxUser          sessionUser)
							    throws  MxUndefinedCollectionException,
							    		MxCollectionMemberAddException,
							    		MxCollectionPersistenceException,
							    		MxInvalidCollectionException,
							    		MxUndefinedCollectionMemberException,
							    		MxInvalidCollectionOperationException,
							    		MxCollectionTreeLoopException,
							    		MxDuplicateCollectionException
{
	final String METHOD_NAME = "addComboCollection(MxObjectID, MxCollection, MxObjectID, MxObjectID, MxUser)";
	DEBUG.enter( METHOD_NAME );

	assert ( null != comboColl );

	// Stores the LUIDs of the system and event collections on the combo before it is added.
	// foundInComboCollection, foundInReports and foundInTasks read them back. sysCollObjID and
	// evCollObjID must be non-null.
	comboColl.setSystemCollLuid(sysCollObjID.getGUID().getLUID());
	comboColl.setEventCollLuid(evCollObjID.getGUID().getLUID());

	addCollection(parentCollID, comboColl, sessionUser);
}

private void addMemberToCollection(
		MxCollection	parentColl,
		MxCollectionMember collectionMember,
		MxUser             sessionUser)
		throws MxCollectionPersistenceException,
           	   MxDuplicateCollectionException,
           	   MxUndefinedCollectionException,
           	   MxUndefinedCollectionMemberException,
           	   MxInvalidCollectionOperationException,
           	   MxInvalidCollectionException
{
	final String METHOD_NAME = "addMemberToCollection(MxObjectID, MxCollectionMember)";
	DEBUG.enter( METHOD_NAME );

	assert ( null != parentColl );
	assert ( null != collectionMember );

	DEBUG.log( "Adding member to collection: " + parentColl.getObjectID().logString() );

	try
	{
		synchronized ( myObjectCache )
		{
			// The caller's parent object is not changed; the clone receives the member and modify
			// persists it.
			final MxCollection clonedCollection = (MxCollection)parentColl.clone();

			clonedCollection.addMemberObject( collectionMember );
			modify( clonedCollection, sessionUser );

			// The notification receives the parent as read before the add, together with the
			// member's resolved name.
			alertCayenneOfCollectionChange(parentColl, "addMember", getMemberObjectName( collectionMember ), null);

			// Callers in this file already hold the myObjectCache lock, which this block also
			// takes; Java monitors are reentrant, so the nested lock does not block.
			buildCachedCollectionTree();
		}
	}
	catch ( MxInvalidCollectionException ice )
	{
		DEBUG.log( "Operation attempted on invalid collection" );
		final MxInvalidCollectionException ne =
			new MxInvalidCollectionException( parentColl.getObjectID().logString() );
		DEBUG.exception( ne );
		DEBUG.exit( METHOD_NAME );
		throw ne;
	}
	catch ( MxInvalidCollectionOperationException ioe )
	{
		DEBUG.log( "Collection not found in cache" );
		DEBUG.exception( ioe );
		DEBUG.exit( METHOD_NAME );
		throw ioe;
	}
	catch ( MxUndefinedCollectionException ue )
	{
		DEBUG.log( "Collection not found in cache" );
		DEBUG.exception( ue );
		DEBUG.exit( METHOD_NAME );
		throw ue;
	}
	catch ( MxUndefinedCollectionMemberException ume )
	{
		DEBUG.log( "Collection not found in cache" );
		DEBUG.exception( ume );
		DEBUG.exit( METHOD_NAME );
		throw ume;
	}
	catch ( MxDuplicateObjectException de )
	{
		DEBUG.log( "Collection not found in cache" );
		DEBUG.exception( de );
		final MxDuplicateCollectionException dce =
			new MxDuplicateCollectionException( collectionMember.getMemberObjectID().logString() );
		DEBUG.exit( METHOD_NAME );
		throw dce;
	}
	DEBUG.exit( METHOD_NAME );
}


private void addTreeNodeToCachedCollectionTree(
		DefaultMutableTreeNode	treeNode,
		int                     level,
		StringBuffer			fullParentPath ) //in: contains the full path of the input treeNode' parent
{
	final String METHOD_NAME = "addTreeNodeToCachedCollectionTree()";
	DEBUG.enter( METHOD_NAME );

	MxCollection collection = null;
	// A node holds either the root MxCollection or a COLLECTION member, whose collection is then
	// loaded by ID.
	MxObject obj = (MxObject) treeNode.getUserObject();
	if(obj instanceof MxCollection) {
		collection = (MxCollection) treeNode.getUserObject();
	} else {
		MxCollectionMember member = (MxCollectionMember) treeNode.getUserObject();
		if ( member.getObjectType().equals("COLLECTION")) {
			MxObjectID objectId = member.getMemberObjectID();
			try {
				collection = getCollection( objectId );
			} catch (MxUndefinedObjectException uoe) {
				DEBUG.exception( uoe );
			}
		}
	}
	final String collectionName = collection.getName();
	final StringBuffer tmpFullParentPath = new StringBuffer();
	// The path is the chain of collection names joined by "/". Example: for root R containing A
	// containing B, B's member entry gets fullParentPath "R/A".
	if ( null == fullParentPath ) { //the root collection
		tmpFullParentPath.append( collectionName );
	} else {
		tmpFullParentPath.append( fullParentPath.toString() );
		tmpFullParentPath.append( "/" );
		tmpFullParentPath.append( collectionName );
	}
	// level is used only in the debug output.
	level++;
	MxCollectionMember[] memberList = collection.getMembers();
	for ( int i=0; i<memberList.length; i++ )
	{
		MxCollectionMember member = memberList[i];
		// Child collections of the collection named TOOLS_COLLECTION are left out of the tree,
		// while its NODE and QUERY members are still added. A child that cannot be read is logged
		// and skipped.
		if ( member.getObjectType().equals("COLLECTION")) {
			MxObjectID objectId = member.getMemberObjectID();
			MxCollection childCollection = null;
			try {
				childCollection = readFromCache( objectId );
			} catch ( MxUndefinedCollectionException uce )
			{
				DEBUG.exception( uce );
			}
			if (null != childCollection ) {
			      String childCollName = childCollection.getName();
			      if ( !collectionName.equals(TOOLS_COLLECTION) )
			      {
			          //skip adding to the navigator tree all the Tools' member
			          member.setFullParentPath(tmpFullParentPath.toString());
			          member.setName(childCollName);
			          member.setMemberObjectName(childCollName);
			          DefaultMutableTreeNode childNode = new DefaultMutableTreeNode( member);
			          treeNode.add( childNode);
			          DEBUG.fine("    in the cached tree: added one collection member = " + childCollName + ", level=" + level+", fullpath=" + tmpFullParentPath.toString());
			          // Recursion follows every collection member, so a collection reached from
			          // two parents appears twice, each time with its own path. The descent ends
			          // only if the collection graph has no loop.
			          addTreeNodeToCachedCollectionTree( childNode, level, tmpFullParentPath);
				  }
			}
		}
		else if ( member.getObjectType().equals("NODE"))
		{
			// Node and query members are leaves; a member whose object cannot be found is logged
			// and left out.
			try {
				MxNode device = ourNodeController.getNode(member.getMemberObjectID());
				member.setName(device.getNameString());
				member.setMemberObjectName(device.getNameString());
				member.setFullParentPath(tmpFullParentPath.toString());
			    DefaultMutableTreeNode childNode = new DefaultMutableTreeNode( member);
			    treeNode.add( childNode);
			    DEBUG.fine("    in the cached tree: added one node member= " + device.getNameString() + ", level=" + level+", fullpath=" + tmpFullParentPath.toString());
			} catch (MxUndefinedNodeException e) {
			    DEBUG.exception( e );
			}
		}
		else if ( member.getObjectType().equals("QUERY"))
		{
			try {
				MxCoreTransaction coreTran = new MxCoreTransaction();
				Query query = ourQueryController.getQuery(coreTran, member.getMemberObjectID());
				member.setName(query.getName());
				member.setMemberObjectName(query.getName());
				member.setFullParentPath(tmpFullParentPath.toString());
			    DefaultMutableTreeNode childNode = new DefaultMutableTreeNode( member);
			    treeNode.add( childNode);
			    DEBUG.fine("    in the cached tree: added one query member= " + query.getName() + ", level=" + level+", fullpath=" + tmpFullParentPath.toString());
			} catch (UndefinedQueryException e) {
			    DEBUG.exception( e );
			} catch (MxInvalidTransactionException e) {
				DEBUG.exception( e );
			}
		}
	}

	DEBUG.exit( METHOD_NAME );
}


private void alertCayenneOfCollectionChange(MxCollection collection, String operation, String additionalParameters, Object[] oldMembers) {
	assert ( null != collection );
	assert ( null != operation );

	// The notification is a best-effort side effect: every failure is logged, and nothing is
	// thrown back to the caller.
	String collName = collection.getName();
	/* There is the possibility of another Alert stuff being sent there that may be a subscription. So first check if
	 * there is a Cayenne installed.
	 */

	if ( isCayenne2Installed() ) {
		// When the owner setting is present, only collections whose CollectionOwnedBy attribute
		// equals it are reported. Without the setting, every collection is reported.
		DEBUG.fine("----->> Cayenne 2.0 is installed");
		if( ! isACayenneCollection(collection) ) {
			DEBUG.fine("  collection=" + collName +" is not a Cayenne collection; no alert sent");
			return;
		}
	} else {
		DEBUG.fine("  Cayenne 2.0 is not installed, send oper=" + operation + " for coll=" + collName +" to Cayenne");
	}


	// An empty ServerPoolAlertManagementUrl setting turns the whole notification off.
	final StringBuffer urlStr = new StringBuffer(GlobalSettings.getProperty("ServerPoolAlertManagementUrl", ""));
	DEBUG.fine("   =------=>Cayenne URL=" + urlStr.toString() + " operation=" + operation + " additional parameter=" + additionalParameters);

	if ( urlStr != null && urlStr.length() > 0 )
	{
		try
		{
			// The query string holds the encoded collection name, then the operation as a bare key
			// with no "=", then one operation-specific parameter. Example: addMember on "My Nodes"
			// for member n1 gives ?collectionName=My+Nodes&addMember&memberName=n1, since
			// URLEncoder turns a space into "+".
			urlStr.append( "?collectionName=" );
			urlStr.append(URLEncoder.encode(collName, "UTF-8"));

			if ( operation != null && operation.length() > 0)
			{
			   urlStr.append("&");
			   urlStr.append(URLEncoder.encode(operation, "UTF-8"));
			}

			if ( additionalParameters != null && additionalParameters.length() > 0)
			{
				urlStr.append("&");
				if ( operation.equalsIgnoreCase("resetAllMembers") ) {
					urlStr.append("newNames=");
					if ( additionalParameters.equals("") ) {
						additionalParameters = "";
					}
				} else if ( operation.equalsIgnoreCase("renameCollection") ) {
					// For a rename, collName is already the new name. The new name therefore comes
					// from the collection and the old one from additionalParameters.
					urlStr.append( "newName=" );
					urlStr.append(URLEncoder.encode(collName,"UTF-8"));
					urlStr.append("&");
					urlStr.append( "oldName=" );
				} else if ( operation.equalsIgnoreCase("addMember") ) {
					urlStr.append( "memberName=" );
				} else if ( operation.equalsIgnoreCase("removeMember") ) {
					urlStr.append( "member=" );
				} else if ( operation.equalsIgnoreCase("memberMoved") ) {
					urlStr.append( "fromParent=" );
                }

				urlStr.append(URLEncoder.encode(additionalParameters, "UTF-8"));

				// For a move, the member name comes from the first element of oldMembers, which
				// must then be a String.
				if ( operation.equalsIgnoreCase("memberMoved") ) {
					urlStr.append("&");
					urlStr.append( "memberName=" );
					String memName = (String) oldMembers[0];
					urlStr.append(URLEncoder.encode( memName, "UTF-8"));
				}

			} else if ( operation.equalsIgnoreCase("resetAllMembers")) {
				// A resetAllMembers call with an empty new list still sends an empty newNames
				// parameter.
				urlStr.append("&");
				urlStr.append( "newNames=" );
				urlStr.append(URLEncoder.encode("", "UTF-8"));
			}

			if ( operation.equalsIgnoreCase("resetAllMembers") ) {
				final StringBuffer oldNames = new StringBuffer();
				urlStr.append("&");
				urlStr.append( "oldNames=" );
				if( oldMembers != null && oldMembers.length > 0) {
					for ( int i=0; i<oldMembers.length; i++) {
						MxCollectionMember tmpCollMem = (MxCollectionMember)oldMembers[i];
						if ( i > 0) {
							oldNames.append(",");
						}
						// Old names come from each old member's GUID through getNodeName. A node
						// GUID gives the node's name, and a GUID of another class gives null,
						// which StringBuffer appends as the text "null".
						final String nodeName = getNodeName( tmpCollMem.getMemberObjectID().getGUID().toString() );
						oldNames.append( nodeName );
					}
					DEBUG.fine("    --> oldNames=" + oldNames.toString());
					urlStr.append(URLEncoder.encode(oldNames.toString(), "UTF-8"));
				} else {
					urlStr.append(URLEncoder.encode("", "UTF-8"));
				}
			}
		} catch ( UnsupportedEncodingException e ) {
			DEBUG.panic("   -- URLEncoder:encode() with url=" + urlStr + " returns exception");
		}

		DEBUG.fine(" -----> URL sent to Cayenne = " + urlStr.toString());
		// Sent as a POST. HTTP and I/O errors are only logged, and the connection is released in
		// every case.
		final HttpMethodBase method = MxHttpClientManager.getMethod("POST",urlStr.toString());

		try {
			MxHttpClientManager.executeMethod(method);
		}
		catch(final HttpException e) {
			DEBUG.exception( e );
		} catch (IOException e) {
			DEBUG.exception( e );
		}
		finally {
			// give up the connection
			method.releaseConnection();
		}
	} else {
		DEBUG.fine("   =------=>Cayenne URL is null, no need to send notification");
		return;
	}

}

private void buildCachedCollectionTree()
{
	final String METHOD_NAME = "buildCachedCollectionTree()";
	DEBUG.enter(METHOD_NAME);

	MxCollection rootCollection = null;
	try
	{
		// A read failure is logged through panic and leaves rootCollection null.
		rootCollection = (MxCollection) readObject(new MxGroupName(ROOT_COLLECTION));
	}
	catch ( Exception e )
	{
		DEBUG.panic( e );
	}

	final DefaultMutableTreeNode newTree = new DefaultMutableTreeNode( rootCollection);
	addTreeNodeToCachedCollectionTree( newTree, 0, null );
	// The new tree is complete before it replaces the old one.
	myCachedCollectionTree = newTree;

	DEBUG.exit(METHOD_NAME);
}

private DefaultMutableTreeNode cloneTreeWithUserObject(
		DefaultMutableTreeNode rootNode,
		DefaultMutableTreeNode clonedRoot,
		MxUser          user,
		List authNodes )
{
    MxCollectionMember tmpUserObj = null;
    DefaultMutableTreeNode clonedTreeNode;
    DefaultMutableTreeNode tmpTreeNode = null;
	final Enumeration rootChildren = rootNode.children();

	while ( rootChildren.hasMoreElements() ) {
		tmpTreeNode = (DefaultMutableTreeNode) rootChildren.nextElement();
		tmpUserObj = (MxCollectionMember) tmpTreeNode.getUserObject();
		// Collection and query members are always copied, collections recursively. Node members
		// are copied only when no user is given or the node is in authNodes.
		if ( tmpUserObj.getObjectType().equals("COLLECTION") ) {
			final MxCollectionMember  clonedUserObj = (MxCollectionMember)tmpUserObj.clone();
		    clonedTreeNode = new DefaultMutableTreeNode( clonedUserObj );
		    clonedRoot.add(clonedTreeNode);
		    DEBUG.fine(" in cloneTreeWithUserObject, member collection=" + getMemberObjectName( clonedUserObj ) + " fullparentpath=" + clonedUserObj.getFullParentPath());
		    cloneTreeWithUserObject( tmpTreeNode, clonedTreeNode, user, authNodes );
			continue;
		}
		else if( tmpUserObj.getObjectType().equals("QUERY"))
		{
			final MxCollectionMember  clonedUserObj = (MxCollectionMember)tmpUserObj.clone();
		    clonedTreeNode = new DefaultMutableTreeNode( clonedUserObj );
		    clonedRoot.add(clonedTreeNode);
		    DEBUG.fine(" in cloneTreeWithUserObject, member query=" + getMemberObjectName( clonedUserObj ) + " fullparentpath=" + clonedUserObj.getFullParentPath());
			continue;
		}
		else if ( null != user )
		{	 //for member node, check the user's authorization
		     final MxNode tmpNode = (MxNode) getMemberObject(tmpUserObj.getMemberObjectID());
		     if (!isUserAuthOnNode( tmpNode.getName(), authNodes)) {
			     DEBUG.fine(" <<<=====>>> node=" + tmpNode.getNameString() + " is not authorized for user=" + user.getNameString());
			     continue;
		     }
		}

		// Each copy wraps a clone of the member, so the cached tree's member objects are never
		// handed out.
		final MxCollectionMember  clonedUserObj = (MxCollectionMember)tmpUserObj.clone();
	    clonedTreeNode = new DefaultMutableTreeNode( clonedUserObj );
	    clonedRoot.add(clonedTreeNode);
		DEBUG.fine(" in cloneTreeWithUserObject, member node=" + getMemberObjectName( clonedUserObj ) + " fullparentpath=" + clonedUserObj.getFullParentPath());
	}

	return clonedRoot;
}

private String getNodeName( String nameOrGUID ) {
	String nodeName = null;
	// A string not in GUID format is returned unchanged. A node GUID gives the node's name, or the
	// input when the node cannot be read. Any other GUID gives null.
	if( false == MxGUID.isValidFormat(nameOrGUID)) {
		DEBUG.fine( " In getNodeName(), return the passed-in name string back" );
		return nameOrGUID;
	}
	final MxGUID nodeGUID = new MxGUID( nameOrGUID);
	  //check if the GUID belongs to a node
	if ( MxGUID.isIdentifiableClass( nodeGUID.getLUID(), 3) ) {
		MxNode theNode = null;
		try {
		    theNode = ourNodeController.getNode( new MxObjectID(nodeGUID) );
		} catch ( MxException e ){
			DEBUG.panic(" node=" + nameOrGUID + " is deleted from db ");
			return nameOrGUID;
		}

		nodeName = theNode.getNameString();
		DEBUG.fine( " In getNodeName(), node name=" + nodeName + " returned");
   }

	return nodeName;
}

/**
 * Loads the collection cache, then sets up the root collection: it creates it on an empty system,
 * or renames the old root to ROOT_COLLECTION with type -1 on an existing one. It then builds the
 * tree. Any failure is logged and otherwise swallowed, which can leave the controllers and the root null.
 */
private void initialize()
{
	/*
	 * Check to see if any groups have been added yet.  If not, then add the root
	 * collection.
	 */
	synchronized (m_isInitialized)
	{

		try
		{
			// Initializes the inherited manager with an MxCollection instance before anything is
			// read from the cache.
			super.initialize( new MxCollection(), 1 );
			ourUserController = MxUserController.getDefaultController();

			// An empty cache means a new system. The root is created under ROOT_COLLECTION with
			// default view "none", not hidden, and type -1, then stored through
			// addCollection(MxCollection).
			if ( ( listObjects() == null ) || ( listObjects().size() == 0 ) )
			{
				try
				{
					DEBUG.fine( "  <<->>In initialize(), adding the internal nimbus collection" );
					String userName = (new MxUserName("mxadmin")).toString();
					MxObjectID userObjectId = new MxObjectID( new MxUserName( userName ) );
					// The creator of a new root is the admin user looked up by name. A failure
					// here only logs, leaving the root unset.
					MxUser user = ourUserController.getUser( userObjectId );

					myRootCollection = new MxCollection( new MxGroupName( ROOT_COLLECTION ),
																"none", false, 15, -1 );
					myRootCollection.setCreatedBy( user.getName().toString() );
					myRootCollection.setModifiedBy( user.getName().toString() );
					addCollection( myRootCollection );
				}
				catch ( Exception ex )
				{
					DEBUG.error( "  In initialize(), throw an exception" );
					DEBUG.exception( ex );
				}
			}
			else
			{	// for existing system, need to rename the root collection from OLD_ROOT_COLLECTION to ROOT_COLLECTION
				DEBUG.fine( "  <<->>In initialize(), getting the internal nimbus collection" );
				// On an existing system, a collection still named OLD_ROOT_COLLECTION is renamed
				// and given type -1. Otherwise the one under ROOT_COLLECTION is set to type -1
				// when needed. The single-argument modify is the inherited one, not
				// modify(MxCollection, MxUser).
				myRootCollection = (MxCollection)readObject( new MxGroupName( OLD_ROOT_COLLECTION ));

				if ( null != myRootCollection ) {
					DEBUG.fine( " ---> In initialize(), modified the name and the type of the root collection" );
					myRootCollection.setName( ROOT_COLLECTION );
					myRootCollection.setType(-1);
					modify( myRootCollection );
				} else {
					myRootCollection = (MxCollection)readObject( new MxGroupName( ROOT_COLLECTION ));
					if ( myRootCollection.getType() != -1 ) {
						DEBUG.fine( "    -->In initialize(), modified the root collection type" );
						myRootCollection.setType(-1);
						modify( myRootCollection );
					}
				}
			}
			// Both controllers must be set before the tree build below, which resolves node and
			// query members through them.
			ourNodeController = MxNodeController.getDefaultController();
			ourQueryController = MxQueryController.getDefaultController();

			// An empty tree is installed first, so findCollectionTree has a tree to lock and walk
			// even if the build fails.
			myCachedCollectionTree = new DefaultMutableTreeNode();
			buildCachedCollectionTree();

			try {
			        final MxUserController usrController = MxUserController.getDefaultController();
					// Failures to load the admin user are ignored.
					m_defaultAdminUser = usrController.getDefaultAdminUser( new MxCoreTransaction() );
		    } catch ( MxObjectPersistenceException e  ){
		    } catch (MxInvalidTransactionException e) {
			}

			m_isInitialized = Boolean.TRUE;
		}
		catch ( Exception e )
		{
			DEBUG.exception( e );
		}
	}
}

private boolean isACayenneCollection(MxCollection collection) {
	boolean ret = false;

	/*
	 * All Cayenne collections are marked with a special client attribute. Check for that
	 * in the collection.
	 */

	final String PEAMCollectionOwnedByStr = GlobalSettings.getProperty("PEAMCollectionOwner", "");
	// An empty PEAMCollectionOwner setting means no collection qualifies.
	if (PEAMCollectionOwnedByStr != null && PEAMCollectionOwnedByStr.length() > 0) {
		final String clientAttrValue = collection.getAttribute( "CollectionOwnedBy" );
		if ( null != clientAttrValue && clientAttrValue.equals(PEAMCollectionOwnedByStr) ) {
			DEBUG.fine("  ---> coll=" + collection.getName() +" is a Cayenne collection");
		    ret = true;
		} else {
			DEBUG.fine("  ---> coll=" + collection.getName() +" is not a Cayenne collection");
		}
	}

	return ret;
}

private boolean isCayenne2Installed() {
	boolean ret = false;

	final String PEAMCollectionOwnedByStr = GlobalSettings.getProperty("PEAMCollectionOwner", "");
	// True exactly when the PEAMCollectionOwner setting is non-empty.
	// alertCayenneOfCollectionChange uses this to decide whether to filter collections by owner.
	if (PEAMCollectionOwnedByStr != null && PEAMCollectionOwnedByStr.length() > 0) {
			DEBUG.fine("  ---> Cayenne2 is installed");
		    ret = true;
	}

	return ret;
}

private boolean isCollectionAlreadyAncestor(String parentFullPath, String collName)
{
	boolean ret = false;

	// Segments are compared whole: with path "R/A/B", "A" is found but "AB" is not. A name that
	// itself contains "/" can never match.
	String[] ancestersArray = parentFullPath.split("/");
	DEBUG.fine("   ->>> in isCollectionAlreadyAncestor, number of ancesterNames=" + ancestersArray.length );
	for( int i=0; i<ancestersArray.length; i++ ) {
		DEBUG.fine("   ->>> in isCollectionAlreadyAncestor, ancesterNames[" + i + "]=" + ancestersArray[i]);
		if ( collName.equals(ancestersArray[i]) ) {
			DEBUG.fine("    <<<---->>> collection name=" + collName + " is already ancestor" );
			return true;
		}
	}

	return ret;
}

private boolean isUserAuthOnNode( final MxNodeName nodeName, final List authNodesForUser )
{
	boolean isAuthorized = false;
	// Uses List.indexOf, so membership follows MxNodeName.equals; the list must not be null.
	if( authNodesForUser.indexOf( nodeName ) >= 0 )
	{
		isAuthorized = true;
	}

	return isAuthorized;
}

private MxCollection read(
		MxObjectID		collectionID)
		throws MxUndefinedCollectionException
{
	final String 				METHOD_NAME = "read(MxObjectID)";
	DEBUG.enter( METHOD_NAME );
	assert  (null != collectionID);

	MxCollection collection = null;

	try
	{
		// A thin wrapper that adds logging; the result is readFromCache's clone.
		collection = readFromCache(collectionID);
	}
	catch ( MxUndefinedCollectionException uce )
	{
		DEBUG.exception( uce );
		DEBUG.exit(METHOD_NAME);
		throw uce;
	}

	DEBUG.exit(METHOD_NAME);
	return ( collection );
}

private void moveMemberAndModify(
		MxObjectID 	fromParentCollID, //ObjID of the collection containing the memberObj in its member list
		MxObject  	memberObj, // the member object to be moved
		MxObjectID 	toParentCollID,
		MxUser      sessionUser )
		throws MxCollectionPersistenceException,
	   	       MxUndefinedCollectionException,
	   	       MxUndefinedCollectionMemberException,
	   	       MxCollectionMemberDeleteException,
	   	       MxDuplicateCollectionException,
	   	       MxInvalidCollectionOperationException,
	   	       MxInvalidCollectionException
{
	final String METHOD_NAME = "moveMemberAndModify(MxObjectID, MxObject, MxObjectID)";
	DEBUG.enter( METHOD_NAME );

	assert ( null != fromParentCollID );
	assert ( null != memberObj );
	assert ( null != toParentCollID );

	MxCollection fromParentCollCopy = null;
	MxCollection toParentCollCopy = null;
	String fromParentCollName = null;
	String toParentCollName = null;
	MxCollection memberCollection = null;
	MxCollectionMember origCollMember = null;
	MxCollectionMember newCollMember = null;

	// Both parents are cloned before the lock is taken, and the entry is found by object ID in the
	// source copy.
	fromParentCollCopy = (MxCollection)readFromCache( fromParentCollID ).clone();
	fromParentCollName = fromParentCollCopy.getName();

	toParentCollCopy = (MxCollection)readFromCache( toParentCollID ).clone();
	toParentCollName = toParentCollCopy.getName();

	//Cannot use search key of the collection because user can move a member object from one collection to another. So, use object Id instead.
	origCollMember = fromParentCollCopy.getCollectionMember( memberObj.getObjectID() );

	if ( null == origCollMember ) {
		final MxUndefinedCollectionMemberException e = new MxUndefinedCollectionMemberException( fromParentCollName, memberObj.getNameString() );
		throw e;
	}

	try
	{
		synchronized ( myObjectCache )
		{
			final int numOfMembers = toParentCollCopy.getMembers().length;
			int pos = 1;
			if ( numOfMembers > 0 ) {
				final MxCollectionMember lastMem = toParentCollCopy.getMembers()[numOfMembers-1];
				pos = (lastMem.getPosition() + 2);
			}

			// The new entry keeps the original's type, hidden flag, display status flag, edit
			// flags and default view. It is placed after the destination's last member, at last
			// position plus 2, or at 1 when the destination is empty.
			newCollMember = new MxCollectionMember( toParentCollCopy, memberObj, origCollMember.getObjectType(), pos, origCollMember.getIsHidden(), origCollMember.getDisplayStatusFlag(), origCollMember.getEditFlags(), origCollMember.getDefaultView() );
			fromParentCollCopy.removeMemberObject( origCollMember );
			fromParentCollCopy.setModifiedBy(sessionUser.getNameString());
			// The source is written before the destination, through the inherited modify, which
			// skips the GUID and name checks of modify(MxCollection, MxUser). If the destination
			// write throws, the source has already lost the entry.
			super.modify( fromParentCollCopy );

			toParentCollCopy.setModifiedBy(sessionUser.getNameString());
			toParentCollCopy.addMemberObject( newCollMember );
			super.modify(toParentCollCopy);
		}
	}
	catch ( MxInvalidObjectException ione )
	{
		final MxInvalidCollectionException ice = new MxInvalidCollectionException( fromParentCollCopy.getName() );
		DEBUG.exception( ice );
		DEBUG.exit(METHOD_NAME);
		throw ice;
	}
	catch ( MxUndefinedObjectException uoe )
	{
		final MxUndefinedCollectionException uce = new MxUndefinedCollectionException( fromParentCollCopy.getName() );
		DEBUG.exception( uce );
		DEBUG.exit(METHOD_NAME);
		throw uce;
	}
	catch ( MxPersistentDataException rpex )
	{
		DEBUG.exception( rpex );
		final MxCollectionPersistenceException ngpe = new MxCollectionPersistenceException( rpex, 4, fromParentCollCopy.getName() );
		DEBUG.exit(METHOD_NAME);
		throw ngpe;
	}
	catch ( MxInvalidOperationException ioe )
	{
		final MxInvalidCollectionOperationException iec = new MxInvalidCollectionOperationException( 1 );
		DEBUG.exception( iec );
		DEBUG.exit(METHOD_NAME);
		throw iec;
	}

	return;

}

private void removeAndModify(
		MxObjectID 	parentCollID,
		MxObject  	memberObj,
		MxUser      sessionUser )
		throws MxCollectionPersistenceException,
		MxUndefinedCollectionException,
		MxUndefinedCollectionMemberException,
		MxCollectionMemberDeleteException,
		MxDuplicateCollectionException,
		MxInvalidCollectionOperationException,
		MxInvalidCollectionException
{
	final String METHOD_NAME = "removeAndModify(MxCollection)";
	DEBUG.enter( METHOD_NAME );

	assert ( null != parentCollID );
	assert ( null != memberObj );

	MxCollection parentCollCopy = null;
	String parentCollName = null;
	MxCollectionMember collectionMember = null;

	// Works on a clone. The entry is found by object ID, and its absence throws
	// MxUndefinedCollectionMemberException before the lock is taken.
	parentCollCopy = (MxCollection)readFromCache( parentCollID ).clone();
	parentCollName = parentCollCopy.getName();

	//Cannot use search key of the collection because user can move a member object from one collection to another. So, use object Id instead.
	collectionMember = parentCollCopy.getCollectionMember( memberObj.getObjectID() );

	if ( null == collectionMember )
	{
		final MxUndefinedCollectionMemberException e = new MxUndefinedCollectionMemberException( parentCollName, memberObj.getNameString() );
		throw e;
	}

	try
	{
		synchronized ( myObjectCache )
		{
			parentCollCopy.removeMemberObject( collectionMember );
			// modify(MxCollection, MxUser) clones again, stamps the modifier and persists.
			modify( parentCollCopy, sessionUser);
		}
	}
	catch ( MxInvalidCollectionException ice ) {
		throw ice;
	} catch ( MxDuplicateCollectionException dce1 ) {
		throw dce1;
	}

	return;

}

private void validateCollection( final MxCollection collection )
	throws MxInvalidCollectionException
{
	final String METHOD_NAME = "validateCollection(MxCollection)";
	DEBUG.enter( METHOD_NAME );

	// A null argument returns quietly; otherwise the collection's own validate decides.
	if ( null == collection )
	{
		return;
	}

	try
	{
		collection.validate();
	}
	catch ( MxInvalidCollectionException ice )
	{
		DEBUG.exception( ice );
		DEBUG.exit( METHOD_NAME );
		throw ice;
	}

	DEBUG.exit( METHOD_NAME );
}


private boolean isComboInTools( final MxCollection comboColl )
{
	    boolean isInTools = false;

		// The tools collection is read without cloning and is used only for its ID.
		final MxCollection toolsColl = (MxCollection) super.readObjectNoClone( new MxObjectName( TOOLS_COLLECTION));
	    MxCollectionMember comboCollMem = null;
	    try {
			// getCollectionMember throws rather than returning null when the combo is not a
			// member, so absence arrives through the caught exception and gives false.
			comboCollMem = getCollectionMember( toolsColl.getObjectID(), comboColl.getObjectID() );
			if ( comboCollMem != null ) {
			    DEBUG.fine(" combo collection is a member of the tools collection, return true");
				isInTools = true;
			}
	    } catch ( MxUndefinedCollectionMemberException umem ) {

		} catch ( MxUndefinedCollectionException uce )	{
		}


	    return isInTools;
}

/**
 * Enforces what the tools collection may hold: only tools collections (type 3) and combo
 * collections (type 4). A type 1 parent accepts types 1 and 4, a type 2 parent accepts types 2
 * and 4, and a type 4 parent accepts no collection.
 */
public static void validateCollectionType( final MxCollection parentColl, final MxCollection aColl )
	throws MxCollectionMemberAddException
{
	assert  (null != parentColl);
	assert  (null != aColl);

	final int ptype = parentColl.getType();
	final int type = aColl.getType();

	// The name test comes first, so a parent named TOOLS_COLLECTION uses the tools rule whatever
	// its type. Parents of any other type, including the root's -1 and a type 3 collection with
	// another name, accept every child type. Example: a type 2 parent with a type 1 child throws
	// code 4.
	if (parentColl.getName().equals(TOOLS_COLLECTION)) {
			if ( type != 3 && type != 4 )
			{
				throw new MxCollectionMemberAddException( 4 );
			}
	} else if ( ptype == 1 ){
			if ( type != 1 && type != 4){
				throw new MxCollectionMemberAddException( 4 );
			}
	} else if ( ptype == 2 ){
			if ( type != 2 && type != 4)	{
				throw new MxCollectionMemberAddException( 4 );
			}
	} else if ( ptype == 4 ){
		throw new MxCollectionMemberAddException( 4 );
	}

}

/**
 * Logs and defers entirely to the superclass, which raises MxDuplicateObjectException on a
 * duplicate.
 */
@Override
protected void prepareForAdd( final MxObject obj)
	throws MxDuplicateObjectException
{
	String METHOD_NAME = "MxCollectionManager:prepareForAdd(MxObject)";
	DEBUG.enter( METHOD_NAME );
	DEBUG.fine(" ---> in MxCollectionManager:prepareToAdd()");
	super.prepareForAdd( obj );
}

private void checkCircularAdd ( MxCollection	parentColl,
							    MxCollection    tmpColl,
							    MxUser 			user,
							    String          newCopiedCollName,
							    Locale			localLocale)
	throws MxCollectionMemberAddException, MxCollectionTreeLoopException
{
	String existingCollDispName = null;
	final String parentCollDispName = parentColl.getDisplayName(localLocale);
	final String tmpCollDispName = tmpColl.getDisplayName(localLocale);
	final MxObjectID parentCollID = parentColl.getObjectID();
	String fullParentPath = null;

	// A parent is not in its own ancestor paths, so its name is compared first. A child, or a
	// copy's new name, equal to the parent's name is refused with code 2.
	if ( newCopiedCollName == null) {
	  if ( parentColl.getName().equals(tmpColl.getName())){
		DEBUG.error("   --??-->collection name is the same as the parent collection name, throw exception");
		final MxCollectionMemberAddException memaddexception = new MxCollectionMemberAddException( 2, tmpCollDispName, parentCollDispName );
		throw memaddexception;
	  }
	} else {
		if ( parentColl.getName().equals(newCopiedCollName) ){
			DEBUG.error("   --??-->collection name is the same as the parent collection name, throw exception");
			final MxCollectionMemberAddException memaddexception = new MxCollectionMemberAddException( 2, newCopiedCollName, parentCollDispName );
			throw memaddexception;
		}
	}

	//no loop check is needed below the root collection
    if ( parentColl.getName().equals(MxCollectionConstants_t.ROOT_COLLECTION) ) {
		// Adding directly under the root needs no loop check.
		return;
	}

	DEBUG.fine("<======> checking for collection=" + tmpColl.getName()+" is in the parent collection="+parentColl.getName());

	// Every occurrence of the parent must carry a full parent path, and a missing one is refused
	// with code 3. The child's name must then not be any segment of those paths. Example: a parent
	// C whose occurrence has path "R/A/B" refuses a child named A with
	// MxCollectionTreeLoopException.
	final MxCollectionGetParentsProcessor processor = getCollectionParentsProcessor( parentCollID, user );

	Set tmpOccurrences = processor.getMyOccurrences();
	final Set allExpandedMembers = new HashSet();
	if ( tmpOccurrences.size() > 0) {
		DEBUG.fine( "   ----> in canMemberBeAdded(), number of parents= " + tmpOccurrences.size() );
		Iterator<MxCollectionMember> iter = tmpOccurrences.iterator();
		MxCollectionMember tmpParentMember;
        while (iter.hasNext()) {
            tmpParentMember = iter.next();

			fullParentPath = tmpParentMember.getFullParentPath();
			if ( null == fullParentPath ) {
				DEBUG.error("      fullparentpath is null for parent collection="+parentColl.getName());
				final MxCollectionMemberAddException memaddexception = new MxCollectionMemberAddException( 3 );
				throw memaddexception;
			}
			DEBUG.fine("   => in canMemberBeAdded(), parent=" + getMemberObjectName(tmpParentMember) + " fullpath=" + fullParentPath);

			//check whether the collection is already one of the ancestors
			if ( isCollectionAlreadyAncestor ( fullParentPath, tmpColl.getName() ) ) {
				// The loop exception names the copy's new name when copying and the child's
				// display name otherwise.
				DEBUG.fine("     ---->>>collection name is one of the ancesters name, exception thrown");
				String dispName = null;
				if ( newCopiedCollName == null) {
					dispName = tmpCollDispName;
				} else {
					dispName = newCopiedCollName;
				}
				final MxCollectionTreeLoopException memloopexception = new MxCollectionTreeLoopException( parentCollDispName, dispName );
				throw memloopexception;
			}
		}
	}
}

private boolean isCollectionUsedInOtherObject(
		MxCollection collObj)
{
	boolean usedInOtherObject = false;

	boolean usedInRpts = false;
	boolean usedInTasks = false;
	boolean usedInNodeGroups = false;
	boolean usedInBanner = false;
	boolean usedInCombo = false;

	final MxObjectID collObjID = collObj.getObjectID();

	// collection used in a combo collection
	usedInCombo = foundInComboCollection(collObjID);

	// The checks stop at the first hit, in the order combo, tasks, user preferences, node groups,
	// reports.
	if(!usedInCombo) {
		// dynamic or static collection is used in tasks
		usedInTasks = foundInTasks( collObjID );
		if ( !usedInTasks )
		{
			// used as a system/a event status flag
			usedInBanner = foundInUserPreference(collObjID);
			if ( ! usedInBanner )
			{
				// used in the nodegroup, //static collection; dynamic collection
				usedInNodeGroups = foundInAuthorization(collObjID);
				if ( !usedInNodeGroups )
				{	// used in predefined reports
					usedInRpts = foundInReports( collObjID );
				}
			}
		}
	}

	// catch all
	if( usedInCombo || usedInTasks || usedInRpts || usedInNodeGroups || usedInBanner )
	{
		usedInOtherObject = true;
	}

	return usedInOtherObject;
}

private boolean isQueryUsedInOtherObject(
		Query queryObj)
{
	boolean usedInOtherObject = false;

	boolean usedInRpts = false;
	boolean usedInTasks = false;
	boolean usedInBanner = false;
	boolean usedInNodeGroups = false;
	boolean usedInCombo = false;

	final MxObjectID queryObjID = queryObj.getObjectID();

    // Hidden queries skip the combo, task and preference checks, while reports and node groups are
    // checked for every query. As above, later checks run only while nothing has been found.
    if(!queryObj.isHidden()){
		usedInCombo = foundInComboCollection(queryObjID);
	}
	if(!usedInCombo) {
		// query is used in tasks
		if(!queryObj.isHidden()){
			usedInTasks = foundInTasks(queryObjID);
		}
		if(! usedInTasks){
			usedInRpts = foundInReports(queryObjID);
		    if( !usedInRpts && !queryObj.isHidden()){
				usedInBanner = foundInUserPreference(queryObjID);
		    }
		    if( !usedInRpts ){
			    if ( ! usedInBanner ) {
				    usedInNodeGroups = foundInAuthorization(queryObjID);
				}
		    }
        }
	}

	// catch all
	if( usedInCombo || usedInTasks || usedInRpts || usedInBanner || usedInNodeGroups)
	{
		usedInOtherObject = true;
	}
	return usedInOtherObject;
}

}
