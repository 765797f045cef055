package com.hp.mx.soap.v5_0.server;
import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.client.AlertClient;
import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.client.MxSessionClientImpl;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MxpiMain
{
 
    /**
     * This method clears an array of events based on a logon token.
     *
     * @param logonToken is a String containing the user token
     * @param events an array of events identifying the events to be cleared.
     * @exception Exception thrown if an error occurs.
     */
	public void clearEvents(String logonToken, MxpiEvent events[]) throws Exception
	{
	    // validate the logon token and check the privileges
		MxUser user = validateLogonToken(logonToken).getMxUser();
		// Clearing requires FULL_RIGHTS. The user is resolved before this check, so a token that
		// does not validate fails before any privilege lookup.
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS); // clear events require full access

		// The token and privilege checks run first, so a bad token or missing rights fails even
		// when the array is null or empty.
		if (events == null || events.length == 0)
			return;
       
        // Each notice ID goes into the slot of its event's index. For example, events with notice
        // IDs 7 and 9 give {7, 9}.
        int noticeIDs[] = new int[events.length];	// one identifier per event to be cleared
        for (int i = 0; i < events.length; i ++)
	    {
		    noticeIDs[i] = events[i].getNoticeID();
        }
		clearEvents(user, noticeIDs);		
	}


	/**
     * This method will clear array of events based of a logon token.
     *
     * @param logonToken is the user logon token
     * @param eventIDs is an array of identifiers of the events to be cleared.
	 * @exception Exception is thrown if an error exists.
     */
	public void clearEvents(String logonToken, int eventIDs[]) throws Exception
	{
		// validate the logon token and retrieve the user
		MxUser user = validateLogonToken(logonToken).getMxUser();
		// The same FULL_RIGHTS rule applies when the caller passes raw event IDs.
		checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS); // clear events require full access

		clearEvents(user, eventIDs);
	}

	/**
	 * Clears alerts as the given user. IDs are handled in array order, and an unknown ID stops the
	 * loop. Alerts cleared before that point stay cleared, because each one is updated on its own.
	 */
	private void clearEvents(MxUser user, int[] eventIDs) throws Exception
	{
		if (eventIDs == null || eventIDs.length == 0)
			return;

		MxSessionClientImpl sessionClient = new MxSessionClientImpl();
		sessionClient.startSession(user.getName(), Locale.getDefault());
		
		try	{			
			AlertClient alertClient = sessionClient.getAlertClient();
			// The state is compared and set as the numeric event state ID, not as the enum value.
			int cleared = AlertState.CLEARED.getEventStateId();
			
			for(int i = 0; i < eventIDs.length; ++i)
				{
				AlertObject a = alertClient.getAlert(eventIDs[i]);
				if (a == null)
					throw new Exception("Failed to find event with identifier: " + eventIDs[i]);

				// Alerts already in the cleared state are skipped, so no update is sent for them.
				// Passing the same ID twice therefore updates it only once.
				if (a.getState() != cleared)
					{
					a.setState(cleared);
					alertClient.updateAlert(a);
					}
				}
			}
		finally    {
			// The session is ended in a finally block, so it closes even when a lookup or update
			// throws.
			endSession(sessionClient);
			}
	}

	/**
	 * Maps a core collection to its SOAP form. A null input gives null, never an empty object.
	 */
	private MxpiCollection convertCollectionToMxpiCollection(MxCollection collection)
	{
		MxpiCollection mxpiCollection = null;

		if (collection == null)
			return mxpiCollection;
		else
			{
			mxpiCollection = new MxpiCollection();
            mxpiCollection.setName (collection.getName());
            mxpiCollection.setDefaultView (collection.getDefaultView());
            mxpiCollection.setIsHidden (collection.getIsHidden());
            mxpiCollection.setEditFlags (collection.getEditFlags());
            int collType = collection.getType();
            // The type is sent as a string that the collection derives from its numeric type, not
            // as the number itself.
            mxpiCollection.setCollTypeStr(collection.getTypeString(collType));
			}
		return mxpiCollection;
	}
	
	
	
	/**
     * This method returns an array of collections based on a login token.
     *
     * @param logonToken is a String containing the user token.
     * @param collectionNames - if empty or null, then all collections are returned.
	 * If not empty, then the collections with these names are returned.
     * @return An array of collections based on the login token.
     * @exception Exception thrown if an error occurs.
     */
	public MxpiCollection[] getCollections(String logonToken, String[] collectionNames) throws Exception
	{
	    MxpiCollection retCollections[] = null;
	    MxCollectionClient collectionClient = null;
	    List collectionList  = null;
	    MxSessionClientImpl sessionClient = new MxSessionClientImpl();

		MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession (user.getName(), Locale.getDefault());
		collectionClient = sessionClient.getCollectionClient(); 
		
		// When names are given, each name is looked up once, in order, and the result is appended
		// as returned. The output array then has one entry per requested name in the same order,
		// including duplicates.
		if (collectionNames != null && collectionNames.length != 0)
			{
			collectionList = new ArrayList();
			for(int j = 0; j < collectionNames.length; ++j)
				collectionList.add(collectionClient.getCollection(collectionNames[j]));
			}
		else
			collectionList = collectionClient.getCollections();
		
        // The session ends before conversion. From here on, only the returned collection objects
        // are used.
        endSession(sessionClient);
        
        // An empty result is returned as null, not as a zero-length array, so callers must check
        // for null.
        if(collectionList == null || collectionList.size() == 0)
			return null;

        retCollections = new MxpiCollection[collectionList.size()];
        Iterator iter = collectionList.iterator();
		int index = 0;
        while (iter.hasNext()) {
            MxCollection tmpCollection = (MxCollection)iter.next();
            // Each entry goes through the converter, so a null list element becomes a null array
            // slot.
            retCollections[index++] = convertCollectionToMxpiCollection (tmpCollection);
        }

        return retCollections;
	}

	
	/**
     * Gets an array of collections based on a login token and a collection attribute.
     *
     * @param logonToken is a String containing the user token.
     * @param attrName is a String containing the attribute name of the collections
     * that are returned.
     * @param attrValue is a String containing the attribute value of the collections
     * that are returned.
     * @return An array of collection objects.
     * @exception Exception thrown if an error occurs.
     */
    public MxpiCollection[] getCollectionsByAttribute(String logonToken,
                                String attrName,
                                String attrValue) throws Exception
	{
        String retStatus = null;
        MxpiCollection retCollections[] = null;
        MxCollectionClient collectionClient = null;
        List collectionList = null;
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();

        MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession (user.getName(), Locale.getDefault());
		collectionClient = sessionClient.getCollectionClient(); 
		
		
		try {
			collectionList = collectionClient.getCollectionsByAttribute (attrName, attrValue);
		}
		catch(Exception e) {
			// The error is rethrown as a plain Exception whose message carries the method name and
			// ends in CRLF. The original exception type is not kept.
			retStatus = "Error in getCollectionsByAttribute() - " + e.getMessage() + "\r\n";
			throw new Exception(retStatus);
		}
		endSession (sessionClient);
            
		
		// As in getCollections, no match is reported as null, not as an empty array.
		if (collectionList == null || collectionList.size() == 0)
			return null;

        retCollections = new MxpiCollection[collectionList.size()];
        Iterator iter = collectionList.iterator();
		int index = 0;
        while (iter.hasNext()) {
            MxCollection tmpCollection = (MxCollection)iter.next();
            retCollections[index++] = convertCollectionToMxpiCollection (tmpCollection);
        }

        return retCollections;
        
    }
	
	
	
	/**
     * Gets the value of the collection attribute specified by collName and attrName.
     *
     * @param logonToken is a String containing the user token.
     * @param collName is a String containing the collection name.
     * @param attrName is a String containing the collection attribute name.
     * @return A String containing the collection attribute's value.
     * @exception Exception if an error occurs.
     */
    public String getCollectionAttribute(String logonToken,
                                                String collName,
                                                String attrName)
                                        throws Exception
	{
        String retStatus = null;
        MxCollectionClient collectionClient = null;
        String attrValue = null;
        MxCollection collection = null;
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();

        MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession (user.getName(), Locale.getDefault());
		collectionClient = sessionClient.getCollectionClient(); 
		// use the name in the call
		try {
			// The collection is addressed by name, so no object lookup is needed here.
			attrValue = collectionClient.getCollectionAttribute(collName, attrName);
		}
		catch(Exception e) {
			retStatus = "Error in getCollectionAttribute() - " + e.getMessage() + "\r\n";
			throw new Exception(retStatus);
		}
		endSession (sessionClient);
            
        return attrValue;
    }
	
	
	
	 /**
     * Sets the value of the specified collection attribute specified by
     * collName and attrName.
     *
     * @param logonToken is a String containing the user token.
     * @param collName is a String containing the collection name.
     * @param attrName is a String having the collection attribute name
     * to set.
     * @param attrValue is a String having the new value of the attribute.
     * @return String indicating if the set operation was successful.
     * @exception Exception if an error occurs.
     */
    public String setCollectionAttribute(String logonToken,
                                                String collName,
                                                String attrName,
                                                String attrValue)
                        throws Exception
	{
        // The success text is built in advance and echoes the name, attribute and value. It is
        // returned only when the set call does not throw.
        String retStatus = "Successfully set collection attribute for " + 
                            "collection=" + collName + " attribute=" + attrName + 
                            " attrValue=" + attrValue;
        MxCollectionClient collectionClient = null;
        MxCollection collection = null;
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();

        MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession (user.getName(), Locale.getDefault());
		collectionClient = sessionClient.getCollectionClient(); 
		
		try {
			collectionClient.setCollectionAttribute(collName, attrName, attrValue);
		}
		catch(Exception e) {
			// On failure the text is replaced by an error message, which is thrown rather than
			// returned.
			retStatus = "Error in setCollectionAttribute() - " + e.getMessage() + "\r\n";
			throw new Exception(retStatus);
		}
		endSession (sessionClient);
            
        return retStatus;
    }



	/**
     * Gets an array containing the collection members for the specified collection.
     *
     * @param logonToken is a String containing the user token.
     * @param collectionName is a String containing the name of the target collection.
     * @return An array of MxpiCollectionMembers.
     * @exception Exception if an error occurs.
     */
	public MxpiCollectionMember[] getCollectionMembers(String logonToken, String collectionName) throws Exception
	{
		MxpiCollectionMember retCollectionMembers[] = null;
		MxCollectionClient collectionClient = null;
		List collectionMembers = new ArrayList();
		MxSessionClientImpl sessionClient = new MxSessionClientImpl();

		MxUser user = validateLogonToken(logonToken).getMxUser();
        sessionClient.startSession (user.getName(), Locale.getDefault());
		collectionClient = sessionClient.getCollectionClient();
		
		// Members are fetched by the collection's object ID, so the name is resolved first.
		MxCollection collection = collectionClient.getCollection(collectionName);
		collectionMembers = collectionClient.getCollectionMembers(collection.getObjectID());
		
        endSession(sessionClient);
        
        // A collection with no members gives null, not an empty array.
        if(collectionMembers == null || collectionMembers.size() == 0)
			return null;
		else
		{
			retCollectionMembers = new MxpiCollectionMember[collectionMembers.size()];
            int index = 0;
            for(int i = 0; i < collectionMembers.size(); i++)
			{
				MxCollectionMember collectionMember = (MxCollectionMember)collectionMembers.get(i);
				MxpiCollectionMember mxpiCollectionMember = new MxpiCollectionMember();
				mxpiCollectionMember.setIsHidden(collectionMember.getIsHidden());
				mxpiCollectionMember.setMemberObjectName(collectionMember.getMemberObjectName());
				mxpiCollectionMember.setObjectType(collectionMember.getObjectType());
				mxpiCollectionMember.setDisplayStatusFlag(collectionMember.getDisplayStatusFlag());
				mxpiCollectionMember.setEditFlags(collectionMember.getEditFlags());
				// Member i of the core list fills slot i, so the order is kept.
				retCollectionMembers[i] = mxpiCollectionMember;
			}

			return retCollectionMembers;
		}
	}


	/**
     * Adds a collection to specified collection, with default view
     * of "treeview", isHidden flag = false and editflags = 0.
     *
     * @param logonToken is a String containing the user token.
     * @param parentCollectionName is a String containing the name of the target collection.
     * @param collectionName is a String uniquely identifying the collection.
     * @return a String value indicating the success of the operation.
     * @exception Exception if an error occurs.
     */
	public String addCollection(String logonToken, String parentCollectionName, String collectionName)
		throws Exception
	{
		String retStatus = "Successfully added collection";
		MxSessionClientImpl sessionClient = new MxSessionClientImpl();

        MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession(user.getName(), Locale.getDefault());

		MxpiCollection newColl  = null;
		// Use defaults for view and flags
		try {
			// Delegates with the defaults "treeview", not hidden and edit flags 0. The new
			// collection returned by the call is not passed back; only the fixed success text is.
			newColl = addCollection(logonToken, parentCollectionName, collectionName,
										"treeview", false, 0);
		}
		catch(Exception e)
		{
			// Just rethrow it
			throw e;
		}
		endSession (sessionClient);
		return retStatus;
	}

	
	/**
     * This method adds a collection to another collection with the specified
     * default view, isHidden flag and edit flags.
     *
     * @param logonToken is a String containing the user token.
     * @param parentCollectionName is a String containing the name of the target collection.
     * @param collectionName is a String uniquely identifying the collection.
     * @param defaultView is the default view of the new collection.
     * @param isHidden tells whether the new collection is hidden.
     * @param editFlags are the edit flags of the new collection.
     * @return the added collection, or null if none was added.
     * @exception Exception if an error occurs.
     */
	public MxpiCollection addCollection(String  logonToken,
                        String  parentCollectionName,
                        String  collectionName,
                        String defaultView,
                        boolean isHidden,
                        int     editFlags) throws Exception
	{
        String retStatus = "Successfully added collection=" + collectionName + 
                                " to parent coll=" + parentCollectionName + 
                                " defaultview=" + defaultView;
        MxObjectID parentCollectionId = null;
        MxCollection collection = null;
        MxCollectionClient collectionClient = null;
        MxpiCollection mxpiCollection = null;
        MxCollection parentCollection = null;
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();

        MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession (user.getName(), Locale.getDefault());
		collectionClient = sessionClient.getCollectionClient(); 
		
		// With no parent name, the collection is added into the shared collections
		try {
			// Parent rules: null means the shared system collection, PRIVATE_STR means the user's
			// private collection, and any other value is looked up by name.
			if (parentCollectionName != null)
				{
				if (parentCollectionName.equals(MxCollectionConstants_t.PRIVATE_STR))
					{
					// The private collection is found by the user's object ID together with the
					// literal "system".
					parentCollection = collectionClient.getUserPrivateCollection(user.getObjectID(), "system");
					}
				else
					{
					parentCollection = collectionClient.getCollection(parentCollectionName);
                    }
				}
			else
				{
				parentCollection = collectionClient.getCollection(MxCollectionConstants_t.SYSLISTS_SHARED_COLLECTION);
				}      
			parentCollectionId = parentCollection.getObjectID();
			
            // The new collection is created under the parent's object ID, with the name wrapped in
            // MxGroupName. The final argument is passed through as 1.
            collection = collectionClient.addCollection(parentCollectionId, 
                                    new MxGroupName(collectionName), 
                                    defaultView,
                                    isHidden,
                                    editFlags,
                                    1);
		}
		catch(Exception e) {
			// Every failure in the lookup or the add is rethrown as a plain Exception with the
			// method-name prefix and CRLF.
			retStatus = "Error in addCollection() - " + e.getMessage() + "\r\n";
			throw new Exception(retStatus);
		}
		endSession (sessionClient);
		// A null result from the add gives null to the caller.
		if(collection != null)
			mxpiCollection = convertCollectionToMxpiCollection(collection);
		
		return mxpiCollection;
	}


	/**
     * This method returns a status value after adding a collection member.
     *
     * @param logonToken is a String containing the user token.
     * @param parentCollName is a String containing the name of the target collection.
     * @param mxpiCollectionMember is an MxpiCollectionMember to be added.
     * @return A String containing operation success.
     * @exception Exception if an error occurs.
     */
	public String addMemberToCollection(String logonToken, String parentCollName, MxpiCollectionMember mxpiCollectionMember) throws Exception
	{
		String retStatus = "Successfully added collection member";
		MxCollectionClient collectionClient = null;
		MxNodeClient nodeClient = null;
		MxQueryClient queryClient = null;
		MxObjectID parentCollID = null;
		MxCollection parentCollection = null;
		MxSessionClientImpl sessionClient = new MxSessionClientImpl();

		MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession (user.getName(), Locale.getDefault());
		collectionClient = sessionClient.getCollectionClient();
		nodeClient = sessionClient.getNodeClient();
		queryClient = sessionClient.getQueryClient();

		try {
			if (parentCollName != null)
				{
				if (parentCollName.equals(MxCollectionConstants_t.PRIVATE_STR))
					{
					// This private collection is looked up with SYS_PRIVATE_FOR_USER, not the
					// literal used by addCollection.
					parentCollection = collectionClient.getUserPrivateCollection(user.getObjectID(), MxCollectionConstants_t.SYS_PRIVATE_FOR_USER);
					}
				else
					{
					parentCollection = collectionClient.getCollection(parentCollName);
					}
				}
			else
				{
				parentCollection = collectionClient.getCollection(MxCollectionConstants_t.SYSLISTS_SHARED_COLLECTION);
				}

			parentCollID = parentCollection.getObjectID();

			String objectType = mxpiCollectionMember.getObjectType();
			boolean hidden = mxpiCollectionMember.getIsHidden();
			int displayStatusFlag = mxpiCollectionMember.getDisplayStatus();
			int editFlags = mxpiCollectionMember.getEditFlags();

			String defaultView = mxpiCollectionMember.getDefaultView();
			MxObjectID memObjID = null;

			// The type match here is exact and case-sensitive: only "COLLECTION", "NODE" and
			// "QUERY" are accepted.
			if (mxpiCollectionMember.getObjectType().equals("COLLECTION"))
				{
				// make sure the default view isn't null or empty
				if (null == defaultView)
					defaultView = "treeview";
				else if(defaultView.equals(""))
					defaultView = "treeview";
				// A collection member needs an existing collection with that name. When the lookup
				// returns null, the ID stays null and the member check below throws.
				MxCollection tmpCollection = collectionClient.getCollection(mxpiCollectionMember.getMemberObjectName());
				if (tmpCollection != null)
					memObjID = tmpCollection.getObjectID();
				}
			else if (mxpiCollectionMember.getObjectType().equals("NODE"))
				{
				// Nodes always use "nodedrilldown", whatever view the caller supplied.
				defaultView = "nodedrilldown"; // default
				MxNode node = nodeClient.getNodeByNodeOrHostName(mxpiCollectionMember.getMemberObjectName(), false);
				if (node != null)
					memObjID = node.getObjectID();
				}
			else if (mxpiCollectionMember.getObjectType().equals("QUERY"))
				{
				// make sure the default view isn't null or empty
				if (null == defaultView)
					defaultView = "tableview";
				else if(defaultView.equals(""))
					defaultView = "tableview";
				Query query = queryClient.getQuery(mxpiCollectionMember.getMemberObjectName());
				if (query != null)
					memObjID = query.getObjectID();
				}
			else			
				{
				retStatus = "Error adding member to collection " + parentCollName + ". Invalid member type.";
				throw new Exception(retStatus);
				}

			// A member object that cannot be found is reported before anything is added, so the
			// parent is left unchanged.
			if (memObjID == null)
				{
				retStatus = "Error adding member to collection " + parentCollName + ". Cannot find member object.";
				throw new Exception(retStatus);
				}
			
			collectionClient.addMemberToCollection(parentCollID, memObjID, objectType, hidden, displayStatusFlag, editFlags, defaultView);
		}
		catch(Exception e)
		{
			// All errors, including the two thrown above, are wrapped once more, so their messages
			// carry a second "Error adding member" prefix.
			retStatus = "Error adding member to collection " + e.getLocalizedMessage();
			throw new Exception(retStatus);
		}
		endSession (sessionClient);
		return retStatus;
	}

	
	/**
     * This method returns a status value after adding a collection member.
     * Unknown member types are added as collections.
     *
     * @param logonToken is a String containing the user token.
     * @param parentCollName is a String containing the name of the target collection.
     * @param memberObjName is a String identifying the object to be added.
     * @param memObjType is a String specifying the type of object to be added.
     * @return A String containing operation success.
     * @exception Exception if an error occurs.
     */
	public String addMemberToCollection(String logonToken, String parentCollName, String memberObjName, String memObjType) throws Exception
	{
		String retStatus = "Successfully added collection member";
		MxSessionClientImpl sessionClient = new MxSessionClientImpl();

		MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession (user.getName(), Locale.getDefault());

		try {
			MxpiCollectionMember collMem = new MxpiCollectionMember(memberObjName, memObjType);
			collMem.setEditFlags(0);
			collMem.setIsHidden(false);
			// Types are matched here without regard to case. The original string is still passed
			// on, and the delegate compares it exactly.
			if (memObjType.equalsIgnoreCase("COLLECTION"))
				{
				collMem.setDefaultView("treeview"); // default
				// Collections get display status -1; queries and nodes get 0.
				collMem.setDisplayStatusFlag(-1);
				}
			else if (memObjType.equalsIgnoreCase("QUERY"))
				{
				collMem.setDefaultView("tableview"); // default
				collMem.setDisplayStatusFlag(0);
				}
			else if (memObjType.equalsIgnoreCase("NODE"))
				{
				// The "none" view is overwritten by the delegate, which always uses
				// "nodedrilldown" for nodes.
				collMem.setDefaultView("none");
				collMem.setDisplayStatusFlag(0);
				}
			else
				{
				// Any other type is added as a collection, with the collection defaults.
				collMem.setObjectType("COLLECTION");
				collMem.setDefaultView("treeview");
				collMem.setDisplayStatusFlag(-1);
				}
			// now, call the other addMemberToCollection
			retStatus = addMemberToCollection(logonToken, parentCollName, collMem);
		}
		catch(Exception e) {
			// Just rethrow it
			throw e;
		}
		endSession (sessionClient);
		return retStatus;
	}


	
	/**
     * Deletes the specified collection using a collection name.
     *
     * @param logonToken is a String containing the user token.
     * @param collectionName is a String containing the name of the target collection.
     * @return A String containing successful operation status.
     * @exception Exception if an error occurs.
     */
	public String deleteCollection(String logonToken, String collectionName)
			throws Exception
	{
		String retStatus = "Successfully deleted collection = " + collectionName;
		MxObjectID collectionId = null;
		MxCollectionClient collectionClient = null;
		MxCollection collection = null;
		MxSessionClientImpl sessionClient = new MxSessionClientImpl();

		MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession (user.getName(), Locale.getDefault());
		collectionClient = sessionClient.getCollectionClient();

		// The null-name check runs after the session has started and before any lookup.
		if (null == collectionName) {
			retStatus = "Error deleting collection - collection name is null \r\n";
			throw new Exception(retStatus);
		}
		try {
			// Before trying to delete, look up the collection
			collection = collectionClient.getCollection(collectionName);
			collectionId = collection.getObjectID();
			collectionClient.deleteCollection(collectionId);
		}
		catch(Exception e) {
			retStatus = "Error deleting collection - error message=" + e.getMessage();
			throw new Exception(retStatus);
		}
		endSession (sessionClient);
		return retStatus;
	}

	/**
     * Removes a collection member from the specified collection.
     *
     * @param logonToken is a String containing the user token.
     * @param parentCollName is a String containing the name of the target collection.
     * @param member is a MxpiCollectionMember to be removed.
     * @return A String with removal status.
     * @exception Exception if an error occurs.
     */
	public String removeMemberFromCollection(String logonToken, String parentCollName, 
											MxpiCollectionMember member)
											throws Exception
	{
		String retStatus = "Successfully removed collection member";
		MxObjectID parentCollID = null;
		MxCollectionClient collectionClient = null;
		MxQueryClient queryClient = null;
		MxCollection parentCollection = null;
		MxNodeClient nodeClient = null;
		MxSessionClientImpl sessionClient = new MxSessionClientImpl();

		MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession (user.getName(), Locale.getDefault());
		collectionClient = sessionClient.getCollectionClient();
		nodeClient = sessionClient.getNodeClient( );
		queryClient = sessionClient.getQueryClient();

		// A null member is rejected before any lookup.
		if (null == member)
		{
			retStatus = "Error removing collection; member can not be null\r\n";
			throw new Exception(retStatus);
		}
		try {
			// Unlike the add methods, removal has no shared-collection default, so a null parent
			// is an error.
			if (null == parentCollName)
			{
				retStatus = "Error removing collection; parent collection cannot be null";
				Exception e = new Exception(retStatus);
				throw e;
			}
			if (parentCollName.equals(MxCollectionConstants_t.PRIVATE_STR))
				{
				parentCollection = collectionClient.getUserPrivateCollection(user.getObjectID(), MxCollectionConstants_t.SYS_PRIVATE_FOR_USER);
				}
			else
				{
				parentCollection = collectionClient.getCollection(parentCollName);
                }			
            parentCollID = parentCollection.getObjectID();

			MxObjectID memObjID = null;
			// Types are matched exactly here as well. Any other type throws before the parent is
			// touched.
			if (member.getObjectType().equals("COLLECTION"))
				{
				MxCollection tmpCollection = collectionClient.getCollection(member.getMemberObjectName());
				memObjID = tmpCollection.getObjectID();
				}
			else if (member.getObjectType().equals("NODE"))
				{
				MxNode node = nodeClient.getNodeByNodeOrHostName(member.getMemberObjectName(), false);
				memObjID = node.getObjectID();
				}
			else if (member.getObjectType().equals("QUERY"))
				{
				Query query = queryClient.getQuery(member.getMemberObjectName());
				memObjID = query.getObjectID();
				}
			else
				{
				retStatus = "Error removing member from collection; invalid object type";				
				Exception e = new Exception(retStatus);
				throw e;
				}
            
            // Look the member up in the collection before removing it
			collectionClient.getCollectionMember(parentCollID, memObjID);
			
            collectionClient.removeMemberFromCollection(parentCollID, memObjID);
		}
		catch(Exception e) {
			// Errors are rethrown with the original message and no added prefix, as a plain
			// Exception.
			retStatus = e.getMessage();
			Exception newe = new Exception (retStatus);
            throw newe;
		}
		endSession (sessionClient);
		return retStatus;
	}


    /**
     * Removes a collection member from the specified collection.
     *
     * @param logonToken is a String containing the user token.
     * @param parentCollName is a String containing the name of the target collection.
     * @param memObjName is a String containing the name of the member to be removed
     * @param memObjType is a String containing the type of member to be removed.
     * @return A String containing operation success status.
     * @exception Exception if an error occurs.
     */
	public String removeMemberFromCollection(String logonToken, String parentCollName, 
											String memObjName, String memObjType)
											throws Exception
	{
		String retStatus = "Successfully removed collection member";
		MxSessionClientImpl sessionClient = new MxSessionClientImpl();

		MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession (user.getName(), Locale.getDefault());

		try {
			MxpiCollectionMember collMem = new MxpiCollectionMember(memObjName, memObjType);
			// The name and type are passed on unchanged. No defaults are filled in and no type
			// mapping is done, unlike the add counterpart.
			retStatus = removeMemberFromCollection(logonToken, parentCollName, collMem);
		}
		catch(Exception e) {
			// Just rethrow it
			throw e;
		}
		endSession (sessionClient);
		return retStatus;
	}


	 /**
     * Gets an array of collections that contain the specified member.
     * Only collection and node members are looked up.
     *
     * @param logonToken is a String object containing the user token.
     * @param member is a collection member.
     * @return  An array of collection names containing the specified member.
     * @exception Exception if an error occurs.
     */
	public String[] getCollectionsForObject(String logonToken, MxpiCollectionMember member)
		throws Exception
	{
		String[] collections = null;
		List parentCollections = null;
		MxCollectionClient collectionClient = null;
		MxNodeClient nodeClient = null;
		MxObjectID id = null;
		MxSessionClientImpl sessionClient = new MxSessionClientImpl();
		
		MxUser user = validateLogonToken(logonToken).getMxUser();
		sessionClient.startSession (user.getName(), Locale.getDefault());
		collectionClient = sessionClient.getCollectionClient();
		nodeClient = sessionClient.getNodeClient( );
		
		// Only COLLECTION and NODE members are resolved, and the match is exact. Any other type
		// leaves the ID null, and the method returns null.
		if(member.getObjectType().equals("COLLECTION"))
		{
			MxCollection tmpCollection = collectionClient.getCollection(member.getMemberObjectName());
			if (tmpCollection != null)
				id = tmpCollection.getObjectID();
		}
		else if(member.getObjectType().equals("NODE"))
		{
			MxNode node = nodeClient.getNodeByNodeOrHostName(member.getMemberObjectName(), false);
			if (node != null)
				id = node.getObjectID();
		}

		if (id != null)
		{
			// The parents are found by the member's object ID, so a name that does not resolve
			// gives null, not an empty array.
			parentCollections = collectionClient.getCollectionsForObject(id);

			if (parentCollections != null)
			{
				// The result holds one name per parent collection, in the order the client
				// returned them. A null list from the client also gives null.
				collections = new String[parentCollections.size()];
				for(int i = 0; i < parentCollections.size(); i++)
				{
					MxCollection collection = (MxCollection)parentCollections.get(i);
					collections[i] = (collection.getName());
				}
			}
		}
		endSession(sessionClient);
		return collections;
	}
	}
