/*
 * Static helpers that carry out collection operations through the session's collection client and
 * return the results as serializable MxpiCollection values. The add and copy operations each end
 * in convertCollectionToMxpiCollection, which copies the core fields and then looks up the combo
 * members by name; moveCollectionMember returns nothing. Client failures are rethrown to the
 * caller, except MxException during the combo lookups, which is dropped. The class keeps no state
 * beyond its debug logger, so the methods need no call order.
 */
package com.hp.mx.soap.v5_1.server;

import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxSessionClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;

public class MxpiCollectionUtil {
	
	private static final DebugSubsystem DEBUG 
	        = new DebugSubsystem(MxpiCollectionUtil.class);

	/**
	 * Resolves the parent, asks the client to create the collection under the parent's object ID,
	 * and converts the result; a null from the client gives a null result. The returned view,
	 * hidden state and flags are read back from the created collection, not taken from these
	 * arguments.
	 */
	public static MxpiCollection
	addCollection(MxSessionClient sessionClient, 
	        String parentCollName, String collName, 
	        String defaultView, boolean isHidden, int editFlags) 
	throws Exception
	{   
        final String METHOD_NAME = "addCollection(MxSessionClient, String, String, "
            + "String, boolean, int)";
        DEBUG.enter(METHOD_NAME);
        MxObjectID parentCollectionId = null;
        MxCollection collection = null;
        MxpiCollection mxpiCollection = null;
        
        MxCollection parentCollection = null;
		try
		{
            MxCollectionClient collectionClient = sessionClient.getCollectionClient();
	        MxUser user = sessionClient.getSessionUser();

	        // A null parent name means the shared default collection, PRIVATE_STR selects the
	        // session user's private system collection, and any other value is looked up by name.
	        if(parentCollName != null) {
	            // Get parent collection
				if(parentCollName.equals(MxCollectionConstants_t.PRIVATE_STR)){
					parentCollection = collectionClient.getUserPrivateCollection(
						user.getObjectID(),
						"system");
				} else {
					parentCollection=collectionClient.getCollection(parentCollName);
				}
	        }
	        else {
	            // Use default collection
	            parentCollection=collectionClient.getCollection(
	                    MxCollectionConstants_t.SYSLISTS_SHARED_COLLECTION);
	        }
			parentCollectionId = parentCollection.getObjectID();
			collection = collectionClient.addCollection(parentCollectionId, 
					new MxGroupName(collName),
					defaultView,
					isHidden,
					editFlags,
					1);
			if(collection != null)
			{
				mxpiCollection = convertCollectionToMxpiCollection(sessionClient,collection);
			}		
		}
		catch(MxException e)
		{
			// MxException is rethrown unchanged, and any other exception propagates too because
			// the method declares throws Exception.
			throw e;
		}
		return mxpiCollection;
	}
	
	/**
	 * The client takes the parent name last, after the two member names, unlike this method's
	 * parameter order.
	 */
	public static MxpiCollection
	addComboCollection(MxSessionClient sessionClient, String parentCollName, 
		String newComboCollName, String sysCollName, String evCollName) throws Exception
	{
        final String METHOD_NAME = "addComboCollection(MxSessionClient, String, String, "
            + "String, String)";
        DEBUG.enter(METHOD_NAME);
        MxpiCollection mxpiCollection = null;
		try
		{
			MxCollectionClient collClient = sessionClient.getCollectionClient();
			sessionClient.getSessionUser();
			MxCollection newComboCollObj = collClient.addComboCollection(newComboCollName,sysCollName,evCollName, parentCollName);
			if(newComboCollObj != null)
			{
				mxpiCollection = convertCollectionToMxpiCollection(sessionClient, newComboCollObj);
			}
		}
		catch(Exception e)
		{
			throw e;
		}
		return mxpiCollection;
	}

	/**
	 * The client's argument order is source parent, member, target parent. Exceptions are logged
	 * through DEBUG before being rethrown, so the exit is logged only on success.
	 */
	public static void
	moveCollectionMember(MxSessionClient sessionClient, String nodeOrQueryOrCollName, String fromParentCollName, String toParentCollName) throws Exception
	{
        final String METHOD_NAME = "moveCollectionMember(MxSessionClient, String, String, String)";
        DEBUG.enter(METHOD_NAME);
        MxpiCollection mxpiCollection = null;
		try
		{
			MxCollectionClient collClient = sessionClient.getCollectionClient();
			sessionClient.getSessionUser();
			collClient.moveCollectionMember(fromParentCollName,nodeOrQueryOrCollName,toParentCollName);
		}
		catch(Exception e)
		{
            DEBUG.exception(e);
            throw e;
		}
        DEBUG.exit(METHOD_NAME);
	}
	
	/**
	 * Only collections are copied: a name resolving to a Query, or to anything else, logs a panic
	 * and yields null.
	 */
	public static MxpiCollection
	copyCollection(MxSessionClient sessionClient, String existingQueryOrColl, String newCollName, String toParentCollName) throws Exception
	{
        final String METHOD_NAME =
                "copyCollection(MxSessionClient, String, String, String)";
        DEBUG.enter(METHOD_NAME);
        MxpiCollection mxpiCollection = null;
        MxCollection existColl = null;
        MxCollection toParentColl = null;
        MxCollection newColl = null;

		try
		{
			MxCollectionClient collClient = sessionClient.getCollectionClient();
			sessionClient.getQueryClient();
			sessionClient.getSessionUser();

			MxObject anObj = 
			    collClient.getMxObjectByName(existingQueryOrColl);

            // A null lookup fails both instanceof tests and falls to the final else branch, so the
            // method returns null rather than throwing.
            if (anObj instanceof Query)
			{
				DEBUG.panic("<<<<????>>>> query is not suppored in soap.");
				return null;
			}
			else if (anObj instanceof MxCollection)
			{
                // get collections for copy
                existColl = (MxCollection) 
                    collClient.getMxObjectByName(existingQueryOrColl);
                // get parent for collection
                toParentColl = (MxCollection) 
                    collClient.getMxObjectByName(toParentCollName);
				// The copy works on object IDs, so source and target parent are fetched first;
				// toParentCollName must name a collection or the cast throws ClassCastException.
				newColl = collClient.copyCollection(
                        existColl.getObjectID(), 
                        newCollName, 
                        toParentColl.getObjectID());
				mxpiCollection = convertCollectionToMxpiCollection(
                        sessionClient, newColl);
                return mxpiCollection;
			}
			else
			{
			    DEBUG.panic("<<<???>>> cannot copy anything other than "
                        + "query or collection");
			}
		}
		catch(Exception e) 
		{
            throw e;
		}
        // Reached only from the panic branch, so mxpiCollection is still null here.
        DEBUG.exit(METHOD_NAME);
		return mxpiCollection;
	}
	
	/**
	 * Returns null for a null collection; otherwise copies the core fields and then fills in the
	 * combo member names.
	 */
	public static MxpiCollection
	convertCollectionToMxpiCollection(
	        MxSessionClient sessionClient, MxCollection collection)
	{
        final String METHOD_NAME = "convertCollectionToMxpiCollection("
            + "MxSessionClient, MxCollection)";
        DEBUG.enter(METHOD_NAME);
        MxpiCollection mxpiCollection = null;
        String sysCollName=null;
		String evCollName=null;

		if(collection != null)
		{
			mxpiCollection = new MxpiCollection();
			mxpiCollection.setName(collection.getName());
			mxpiCollection.setDefaultView(collection.getDefaultView());
			mxpiCollection.setIsHidden(collection.getIsHidden());
			mxpiCollection.setEditFlags(collection.getEditFlags());
			int collType = collection.getType();
			// Must run before the combo setters below, because MxpiCollection keeps a system or
			// event name only when its type string is combo, ignoring case, and the default
			// constructor starts it at system. For example, with the type left at system,
			// setSysCollFromCombo would store null even for a real name.
			mxpiCollection.setCollTypeStr(collection.getTypeString(collType));
            // An MxException from either lookup ends both, and the caller still gets the
            // collection with whatever was set so far, such as a system name found before the
            // event lookup failed.
            try {
                MxCollectionClient collClient = sessionClient.getCollectionClient();
                MxObject sysColl = 
                        collClient.getSysCollFromCombo(collection.getName());
                // A null lookup skips the setter and leaves the name null; a collection or query
                // gives its name string, and any other object gives null.
                if(sysColl != null) {
                    if(sysColl instanceof MxCollection)
                    {
                        MxCollection aSysColl = (MxCollection) sysColl;
                        sysCollName=aSysColl.getNameString();
                    }
                    else if(sysColl instanceof Query)
                    {
                        Query aSysQuery = (Query) sysColl;
                        sysCollName=aSysQuery.getNameString();
                    }
                    else
                    {
                        //
                        // what if the sysColl is not an instance of either Query or 
                        // MxCollection? For now, initializing the same to null.
                        // If the sysColl is non existent, then also sysCollName will be null. 
                        // We don't bother to differentiate between these two scenarios for now.
                        // We just pass sysCollName as null
                        //
                        sysCollName=null;
                    }
                    mxpiCollection.setSysCollFromCombo(sysCollName);
                }
                {
                    MxObject evColl =  
                            collClient.getEventCollFromCombo(collection.getName());
                    if(evColl != null) {
                        // Only a Query yields an event name; any other non-null object stores
                        // null.
                        if(evColl instanceof Query) {
                            Query anEvQuery = (Query) evColl;
                            evCollName=anEvQuery.getNameString();
                        } else {
                            // The evColl can be an instance of Query or MxObject. 
                            // So if it is not an instance of Query. 
                            // We just return an null.
                            //
                            evCollName=null;
                        }
                        mxpiCollection.setEventCollFromCombo(evCollName);
                    }
                }
            } catch (MxException e) {
                // errors looking up the combo members are ignored
            }
		}
        DEBUG.exit(METHOD_NAME);
		return mxpiCollection;
	}
}
