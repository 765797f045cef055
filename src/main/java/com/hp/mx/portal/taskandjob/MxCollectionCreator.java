package com.hp.mx.portal.taskandjob;

import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxGroupClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.collectionmanager.MxDuplicateCollectionException;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionException;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.core.MxObj;
import com.hp.mx.portal.core.MxObjList;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.portal.utilities.MxCollectionUIUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

/**
 * This class is used to create a collection within the Collection Manager.
 * The collection can be a combo collection, a normal collection, or a dynamic
 * query can be created from a collection.
 * @see MxSystemListCreator
 */
public class MxCollectionCreator
    implements MxCollectionConstants_t
{
    private MxLoginBean myLoginBean;
    private Locale myLocale;
    private MxCollectionClient myCollectionClient;
    private MxQueryClient myQueryClient;
    private MxNodeClient myNodeClient;
    private MxGroupClient myGroupClient;
    private MxCollectionExpander myCollectionExpander;
    private MxSystemListCreator mySystemListCreator;
    private String myParentCollectionName;   // Default parent is the shared system lists collection
    private MxObjectID myParentCollectionID; // Also the target collection
    private boolean myPersonalCollection;
    private int myEditFlags;
    private String myDefaultView;
    private MxCollectionUIUtil myCollUIUtil;

    /**
     * The constructor. Initializes the ClientProxy clients for
     * working with the MxCollection, Query and Node objects. Also,
     * creates an MxCollectionExpander and an MxSystemListCreator object
     * that can be used by this class.
     * @param loginBean The MxLoginBean object, which contains the
     * ClientProxy clients for working with MxCollection
     * objects and other Mx objects.
     * @throws NullPointerException
     */
    public MxCollectionCreator(MxLoginBean loginBean)
        throws NullPointerException
    {
        myLoginBean = null;
        myLocale = null;
        myCollectionClient = null;
        myQueryClient = null;
        myNodeClient = null;
        myGroupClient = null;
        myCollectionExpander = null;
        mySystemListCreator = null;
        myParentCollectionName = SYSLISTS_SHARED_COLLECTION; // Default parent
        myParentCollectionID = null;
        myPersonalCollection = false;
        myEditFlags = 0;
        myDefaultView = "treeview";
        myCollUIUtil = null;

        if (loginBean == null)
        { throw new NullPointerException(); }
        myLoginBean = loginBean;

        myLocale = myLoginBean.getLocale();

        myCollectionClient = myLoginBean.getCollectionClient();
        myQueryClient = myLoginBean.getQueryClient();
        myNodeClient = myLoginBean.getNodeClient();
        myGroupClient = myLoginBean.getGroupClient();

        myCollectionExpander = new MxCollectionExpander(myLoginBean);
        mySystemListCreator = new MxSystemListCreator(myLoginBean);

        // Resolved once here so createCollection works without a prior setParentCollection call;
        // if the lookup fails the error is logged and the ID stays null.
        myParentCollectionID = getCollectionOID(myParentCollectionName);

        myCollUIUtil = new MxCollectionUIUtil(myLoginBean);
    }

    /**
     * Get the MxCollection object from either the collection's
     * name or the collection's ObjectID.
     * @param nameID The collection's name or the collection's ObjectID.
     * @return The MxCollection object.
     * @throws MxException
     */
    private MxCollection getMxCollection(Object nameID)
        throws MxException
    {
        MxCollection collection = null;

        if (nameID instanceof String)
        { collection = myCollectionClient.getCollection((String)nameID); }
        else
        { collection = myCollectionClient.getCollection((MxObjectID)nameID); }

        return collection;
    }

    /**
     * Deletes an Mx Collection from Collection Manager.
     * @param collectionID The ObjectID of the collection to be deleted.
     * @throws MxException
     */
    private void deleteMxCollection(MxObjectID collectionID)
        throws MxException
    {
        myCollectionClient.deleteCollection(collectionID);
    }

    /**
     * Adds a new collection to Collection Manager.
     * @param parentID The ObjectID of the collection that should
     * contain this new collection.
     * @param name The group name object of the new collection.
     * @param defaultView The value of the new collection object's
     * default view.
     * @param hidden Flag indicating whether the collection object
     * should by hidden.
     * @param editFlags The edit flags for the collection object.
     * @return The newly created collection object.
     * @throws MxException
     */
    private MxCollection addMxCollection(MxObjectID parentID,
                                         MxGroupName name,
                                         String defaultView,
                                         boolean hidden,
                                         int editFlags)
        throws MxException
    {
        MxCollection collection = null;

        collection =
            myCollectionClient.addCollection(parentID,
                                             name,
                                             defaultView,
                                             hidden,
                                             editFlags,
                                             3);

        return collection;
    }

    /**
     * Adds a member to an existing collection.
     * @param parentID The ObjectID of the parent collection.
     * @param memberID The ObjectID of the member object to add
     * into the parent collection.
     * @param memberType The member type string of the member
     * object to add into the parent collection.
     * @param hidden Flag indicating whether the member object
     * should be hidden.
     * @param displayStatus Flag indicating whether the member in
     * the collection should be shown.
     * @param editFlags The edit flags for the collection.
     * @param defaultView The value of the default view for
     * the member object.
     * @throws MxException
     */
    private void addMemberToMxCollection(MxObjectID parentID,
                                         MxObjectID memberID,
                                         String memberType,
                                         boolean hidden,
                                         int displayStatus,
                                         int editFlags,
                                         String defaultView)
        throws MxException
    {
        myCollectionClient.addMemberToCollection(parentID,
                                                 memberID,
                                                 memberType,
                                                 hidden,
                                                 displayStatus,
                                                 editFlags,
                                                 defaultView);
    }

    /**
     * Get a query from Query Manager according to its queryID.
     * @param queryID The queryID of the query to get.
     * @return The Query object.
     * @throws MxException
     */
    private Query getMxQuery(int queryID)
        throws MxException
    {
        return myQueryClient.getQuery(queryID);
    }

    /**
     * Get the nodes of the group with the specified ObjectID.
     * @param groupID The ObjectID of the group.
     * @return The set of nodes that are members of the group.
     * @throws MxException
     */
    private Set getMxNodes(MxObjectID groupID)
        throws MxException
    {
        return myGroupClient.getNodes(groupID);
    }

    /**
     * Get an ObjectID from an Mx collection by entering the
     * collection name.
     * @param name The collection's name to get the ObjectID from.
     * @return the ObjectID of the Mx collection; null if not found.
     */
    private MxObjectID getCollectionOID(String name)
    {
        MxObjectID oID = null;

        try
        { oID = getMxCollection(name).getObjectID(); }
        catch (MxException ex)
        { myLoginBean.getSessionLog().log(ex); }

        return oID;
    }

    /**
     * Check if the specified ObjectID is of a valid collection.
     * @param oID The ObjectID to be used to check against all
     * the existing collection ObjectIDs.
     * @return True if it is a valid collection; false otherwise.
     */
    private boolean isValidCollectionOID(MxObjectID oID)
    {
        MxCollection parent = null;
        String parentCollection = SYSLISTS_SHARED_COLLECTION;

        try { getMxCollection(oID); }
        catch (MxException ex) { return false; }

        // The root searched is chosen from the personal flag, not from the current parent name, so
        // a parent set with setPersonal decides which tree is valid.
        if (myPersonalCollection)
        { parentCollection = SYSLISTS_PRIVATE_COLLECTION; }

        try
        {
            parent = getMxCollection(parentCollection);

            if (isOIDFoundInParentCollection(oID, parent))
            { return true; }
            else
            { return false; }
        }
        catch (MxException ex) { return false; }
    }

    /**
     * Recursively searches the collection members of the given parent
     * collection (and of its child collections) for the specified ObjectID.
     * @param oID The ObjectID of the collection to look for.
     * @param parent The collection to search.
     * @return True if the ObjectID is found; false otherwise.
     */
    private boolean isOIDFoundInParentCollection(MxObjectID oID, MxCollection parent)
    {
        List collMembers = myCollUIUtil.getCollectionMembers(parent.getObjectID());
        MxCollectionMember member = null;
        MxCollection coll = null;
        Iterator memIter = collMembers.iterator();

        while (memIter.hasNext())
        {
            member = (MxCollectionMember)memIter.next();

            // Only collection members are compared and descended into; nodes and queries can never
            // match and are not searched.
            if (!member.getObjectType().equalsIgnoreCase("COLLECTION"))
            { continue; }

            if (member.getMemberObjectID().equals(oID))
            { return true; }

            coll = (MxCollection)myCollUIUtil.getMemberObject(member.getMemberObjectID());

            // The search recurses depth first with no visited set, so a collection that contained
            // itself would recurse until the stack overflowed.
            if (isOIDFoundInParentCollection(oID, coll))
            { return true; }
        }

        return false;
    }

    /**
     * Set a flag indicating if the collection being created should be 
     * for "Personal Lists", indicated by "SYSLISTS_PRIVATE_COLLECTION", 
     * or for "Shared Lists", indicated by "SYSLISTS_SHARED_COLLECTION". 
     */
    public void setPersonal(boolean set)
    {
        myPersonalCollection = set;

        if (myPersonalCollection)
        { myParentCollectionName = SYSLISTS_PRIVATE_COLLECTION; }
        else
        { myParentCollectionName = SYSLISTS_SHARED_COLLECTION; }

        // The parent ID is re-resolved on every toggle; this replaces any custom parent set
        // earlier.
        myParentCollectionID = getCollectionOID(myParentCollectionName);
    }

    /**
     * Set the name of the parent collection.
     * @param name The name of the parent collection; null selects the
     * personal or shared default parent.
     */
    private void setParent(String name)
    {
        if (name == null)
        {
            if (myPersonalCollection)
            { myParentCollectionName = SYSLISTS_PRIVATE_COLLECTION; }
            else
            { myParentCollectionName = SYSLISTS_SHARED_COLLECTION; }
        }
        else
        { myParentCollectionName = name; }

        myParentCollectionID = getCollectionOID(myParentCollectionName);
    }

    /**
     * Sets the specified collection as the parent collection for
     * the new collection.
     *
     * @param oID The ObjectID of any valid collection that this new
     * task/job should belong to.
     */
    public void setParentCollection(MxObjectID oID)
    {
        try
        {
            // An invalid or unknown ID is silently ignored, keeping the earlier parent name and
            // ID.
            if (isValidCollectionOID(oID))
            {
                myParentCollectionName = getMxCollection(oID).getDisplayName(myLocale);
                myParentCollectionID = oID;
            }
        }
        catch (MxException ex) { /* nothing */ }
    }

    /**
     * Sets the parent collection of the new collection.
     *
     * @param name This name of the parent.
     */
    public void setParentCollection(String name)
    {
        MxObjectID oID = null;

        try
        {
            oID = getMxCollection(name).getObjectID();
            setParentCollection(oID);
        }
        catch (MxException ex) { /* nothing */ }
    }

    /**
     * Sets the flags for the new collection.
     *
     * @param flags The Edit Flags for the new collection.
     */
    public void setEditFlags(int flags)
    {
        myEditFlags = flags;
    }

    /**
     * Sets the default view for the new collection.
     *
     * @param defaultView Collection's default view.
     */
    public void setDefaultView(String defaultView)
    {
        if (defaultView == null)
        { return; }

        // Only "treeview" or "none" (in any case) are accepted; null or any other value keeps the
        // current view, which starts as "treeview".
        if (defaultView.equalsIgnoreCase("treeview") ||
            defaultView.equalsIgnoreCase("none"))
        { myDefaultView = defaultView; }
    }

    /**
     * Deletes a collection identified by the specified collection ObjectID
     * from Collection Manager.
     * @param oID The ObjectID that identifies a specific collection.
     * @return True if the collection is successfully deleted; false otherwise.
     * @throws MxUndefinedCollectionException
     * @throws NullPointerException
     */
    public boolean deleteCollection(MxObjectID oID)
        throws MxUndefinedCollectionException, NullPointerException
    {
        boolean success = false;

        if (oID == null)
        { throw new NullPointerException(); }

        try
        {
            deleteMxCollection(oID);
            success = true;
        }
        catch (MxUndefinedCollectionException ex)
        { throw ex; }
        catch (MxException ex)
        { myLoginBean.getSessionLog().log(ex); }

        return success;
    }

    /**
     * Deletes a collection identified by the specified collection name from
     * Collection Manager.
     * @param name The specified collection name to identify a specific collection.
     * @return True if the collection is successfully deleted; false otherwise.
     * @throws MxUndefinedCollectionException
     * @throws NullPointerException
     */
    public boolean deleteCollection(String name)
        throws MxUndefinedCollectionException, NullPointerException
    {
        boolean success = false;

        if (name == null)
        { throw new NullPointerException(); }

        MxObjectID oID = null;

        try
        {
            oID = getMxCollection(name).getObjectID();
            // An undefined collection is rethrown to the caller, while other Mx failures are only
            // logged and reported as false.
            success = deleteCollection(oID);
        }
        catch (MxUndefinedCollectionException ex)
        { throw ex; }
        catch (MxException ex)
        { myLoginBean.getSessionLog().log(ex); }

        return success;
    }

    /**
     * Creates a combo collection with the given ObjectID for the event
     * collection and for the system collection to which this new collection
     * should belong, and the specified name of this combo collection.
     *
     * @param name Name of the combo collection.
     * @param oIDSystem ObjectID of the system collection.
     * @param oIDEvent ObjectID of the event collection.
     * @param hidden Flag indicating if this combo collection should
     * be hidden or visible in Collection Manager.
     * @param oIDParent Specifies the parent collection of this combo
     * collection (should be valid for a visible combo collection).
     * @return Object ID of the combo collection just created.
     * @throws MxInvalidGroupNameException
     * @throws MxDuplicateCollectionException
     * @throws MxException
     * @throws NullPointerException
     */
    public MxObjectID createComboCollection(String name,
                                            MxObjectID oIDSystem,
                                            MxObjectID oIDEvent,
                                            boolean hidden,
                                            MxObjectID oIDParent)
        throws MxInvalidGroupNameException, MxDuplicateCollectionException,
               MxException, NullPointerException
    {
        if (name == null)
        { throw new NullPointerException(); }

        // A hidden combo collection is placed under the Tools collection instead of oIDParent, so
        // oIDParent may be null only in this case.
        if (hidden)
        { setParent(MxCollectionConstants_t.TOOLS_COLLECTION); }
        else
        {
            if (oIDParent == null)
            { throw new NullPointerException(); }

            // If oIDParent is not a collection under the current personal or shared root, this
            // call leaves the previous parent in place and the combo collection is created there
            // instead.
            setParentCollection(oIDParent);
        }

        MxCollection collection = null;
        MxObjectID oID = null;

        try
        {
            collection = myCollectionClient.addComboCollection(name, oIDSystem,
                                                               oIDEvent, myParentCollectionID);

            oID = collection.getObjectID();
        }
        catch (MxInvalidGroupNameException ex)
        { throw ex; }
        catch (MxDuplicateCollectionException ex)
        { throw ex; }
        catch (MxException ex)
        {
            myLoginBean.getSessionLog().log(ex);
            throw ex;
        }
        finally
        {
            // A hidden collection temporarily repointed the parent at Tools; this resets it to the
            // personal or shared default, which also discards any parent chosen earlier with
            // setParentCollection.
            if (hidden)
            { setParent(null); }
        }

        return oID;
    }

    /**
     * Creates a collection with the specified name for a list of objects
     * (a list of ObjectIDs that each should identify a specific object)
     * that should become members of this collection.
     *
     * @param name Name of the collection to create.
     * @param members The list of ObjectIDs, each identifying a specific
     * member object to add to the collection.
     * @param hidden Flag indicating if the collection to be created
     * should be hidden. If true, create with the "Tools" collection as
     * its parent; otherwise set the specified parent (or do not set one)
     * before calling this method.
     * @param displayStatus Flag indicating if members in the collection
     * should show.
     * @return The ObjectID of the collection just created.
     * @throws MxInvalidGroupNameException
     * @throws MxDuplicateCollectionException
     * @throws NullPointerException
     */
    public MxObjectID createCollection(String name,
                                       List members,
                                       boolean hidden,
                                       boolean displayStatus)
        throws MxInvalidGroupNameException, 
               MxDuplicateCollectionException, NullPointerException
    {
        if (name == null)
        { throw new NullPointerException(); }

        MxObjList newMembers = null;

        // A null or empty list becomes null here, which the MxObjList overload replaces with an
        // empty list, giving a collection with no members.
        if ((members != null) && (members.size() > 0))
        { newMembers = createMemberList(members); }

        return createCollection(name, newMembers, hidden, displayStatus);
    }

    /**
     * Creates a dynamic query from members of a specified collection.
     * The members of the collection is passed to the MxSystemListCreator
     * in the form of MxObjectIDs, so calling its method 
     * "saveSystemsToDynamicListOID()" will create a dynamic query with 
     * all the members.
     * @param collectionID The collection's ObjectID whose members we
     * use to create the new dynamic query.
     * @return The ObjectID of the new dynamic query.
     */
    public MxObjectID createDynamicQuery(MxObjectID collectionID)
    {
        MxObjectID oID = null;

        if (myCollectionExpander.setCollection(collectionID))
        {
            oID = createDynamicQuery(myCollectionExpander.getCollectionMembersObjList());
        }

        return oID;
    }

    /**
     * Creates a dynamic query from an MxObjList object requested by the
     * MxCollectionExpander's "getCollectionMembersObjList()" method.
     * The members of the list is passed to the MxSystemListCreator
     * in the form of MxObjectIDs, so calling its method
     * "saveSystemsToDynamicListOID()" will create a dynamic query with
     * all the members.
     * @param members The MxObjList object that contains the members
     * we use to create the new dynamic query.
     * @return The ObjectID of the new dynamic query.
     */
    public MxObjectID createDynamicQuery(MxObjList members)
    {
        MxObjectID oID = null;
        // The set removes node IDs that are repeated across queries, collections and direct
        // members, so each system appears once in the dynamic list.
        HashSet nodes = new HashSet();
        MxObj obj = null;
        Query q = null;
        Set querySet = null;
        Set collectionSet = null;
        Object[] queryKeys = null;
        Object[] collectionKeys = null;

        // The type codes used here, 1 for node, 3 for query and 5 for collection, are the same
        // ones createCollection switches on.
        for (int i = 0; i < members.size(); i++)
        {
            obj = members.get(i);

            switch (obj.getType())
            {
            case 1: // node
                nodes.add(obj.getMxNode().getObjectID());
                break;

            case 3: // query
                try
                { q = getMxQuery(Integer.parseInt(obj.getGuid())); }
                catch (MxException ex)
                {
                    myLoginBean.getSessionLog().log(ex);
                    break;
                }

                try
                { querySet = getMxNodes(q.getObjectID()); }
                catch (MxException ex)
                {
                    myLoginBean.getSessionLog().log(ex);
                    break;
                }

                queryKeys = querySet.toArray();

                for (int j = 0; j < queryKeys.length; j++)
                { nodes.add(((MxNode)queryKeys[j]).getObjectID()); }

                break;

            case 5: // collection
                try
                { collectionSet = getMxNodes((obj.getMxCollection()).getObjectID()); }
                catch (MxException ex) { break; }

                collectionKeys = collectionSet.toArray();

                for (int j = 0; j < collectionKeys.length; j++)
                { nodes.add(((MxNode)collectionKeys[j]).getObjectID()); }

                break;

            default:
                break;
            }
        }

        Object[] nodeIDs = nodes.toArray();
        List objectIDs = new Vector();

        for (int i = 0; i < nodeIDs.length; i++)
        { objectIDs.add(nodeIDs[i]); }

        // The Vector is built from the set in hash order, so the order of the saved systems is not
        // defined.
        oID = mySystemListCreator.saveSystemsToDynamicListOID(objectIDs);

        return oID;
    }

    /**
     * Creates an MxObjList object from a List object (that contains
     * members of ObjectID).
     * @param members The list of ObjectIDs or member objects.
     * @return The MxObjList of the members that could be resolved.
     */
    private MxObjList createMemberList(List members)
    {
        MxObjList newMembers = new MxObjList();
        Object member = null;
        MxObj obj = null;

        for (int i = 0; i < members.size(); i++)
        {
            member = members.get(i);
            obj = null;

            if (member instanceof MxObjectID)
            {
                // An ID that resolves to no collection, query or node is dropped; the returned
                // list can therefore be shorter than the input, or empty.
                member = getMemberObject((MxObjectID)member);

                if (member == null)
                { continue; }
            }

            if (member instanceof MxCollection)
            { obj = new MxObj((MxCollection)member); }
            else if (member instanceof Query)
            { obj = new MxObj(((Query)member).getQueryId(), 3); }
            else if (member instanceof MxNode)
            { obj = new MxObj((MxNode)member); }
            else
            { continue; }

            newMembers.add(obj);
        }

        return newMembers;
    }

    /**
     * Each member object that should be added into a collection
     * is identified by its ObjectID. This method returns one such
     * object with the specified ObjectID.
     * @param oID The ObjectID of the specific object to return.
     * @return The object with the given ObjectID; null if not found.
     */
    private Object getMemberObject(MxObjectID oID)
    {
        Object o = null;

        try { o = getMxCollection(oID); }
        catch (MxException ex) { /* ignore */ }

        if (o != null)
        { return o; }

        // The ID's key is tried as a query number; the collection lookup comes first, so an ID
        // that resolves as a collection is never treated as a query.
        try { o = getMxQuery(oID.getKey()); }
        catch (MxException ex) { /* ignore */ }

        if (o != null)
        { return o; }

        // The node is looked up last; a failure here returns null, and the caller skips that
        // member.
        try { o = myNodeClient.getNode(oID, false); }
        catch (MxException ex) { /* ignore */ }

        return o;
    }

    /**
     * Creates a collection with the specified name for a list of objects
     * wrapped as MxObj objects that should become members of the
     * collection.
     *
     * @param name Name of the collection to create.
     * @param members The list of MxObj objects that represent the objects
     * to be added to the collection.
     * @param hidden Flag indicating if the collection to be created
     * should be hidden. If true, create with the "Tools" collection as
     * its parent; otherwise set the specified parent (or do not set one)
     * before calling this method.
     * @param displayStatus Flag indicating if members in the collection
     * should show.
     * @return The ObjectID of the collection just created.
     * @throws MxInvalidGroupNameException
     * @throws MxDuplicateCollectionException
     * @throws NullPointerException
     */
    public MxObjectID createCollection(String name,
                                       MxObjList members,
                                       boolean hidden,
                                       boolean displayStatus)
        throws MxInvalidGroupNameException, 
               MxDuplicateCollectionException, NullPointerException
    {
        if (name == null)
        { throw new NullPointerException(); }

        // The Tools parent is set before the add call and reset in the finally block, so the
        // repointing lasts only for this one creation.
        if (hidden)
        { setParent(MxCollectionConstants_t.TOOLS_COLLECTION); }

        if (members == null)
        { members = new MxObjList(); }

        MxCollection collection = null;
        MxObjectID oID = null;
        MxGroupName groupName = null;
        MxObj obj = null;
        MxObjectID memberID = null;
        String memberType = null;
        // Members are hidden when displayStatus is false (0) and shown when it is true (1).
        int displayStatusFlag = 0; // default

        if (displayStatus)
        { displayStatusFlag = 1; }

        try
        {
            groupName = new MxGroupName(name);
            // The collection is created before any members are added, so a failure while adding a
            // member returns null and leaves a partly filled collection behind.
            collection = addMxCollection(myParentCollectionID, groupName,
                                         myDefaultView, false, myEditFlags);

            oID = collection.getObjectID();

            for (int i = 0; i < members.size(); i++)
            {
                memberID = null;
                memberType = null;
                obj = members.get(i);

                switch (obj.getType())
                {
                case 1: // node
                     memberID = obj.getMxNode().getObjectID();
                     memberType = "NODE";
                     break;

                case 3: // query
                    Query q = null;

                    // A failed query lookup goes to the MxException handler below, which logs it
                    // and returns null.
                    q = getMxQuery(Integer.parseInt(obj.getGuid()));

                    memberID = q.getObjectID();
                    memberType = "QUERY";
                    break;

                case 5: // collection
                    memberID = obj.getMxCollection().getObjectID();
                    memberType = "COLLECTION";
                    break;

                // Unknown member types fall through with a null ID and type, and those nulls are
                // still passed to addMemberToMxCollection.
                default:
                    break;
                }

                addMemberToMxCollection(oID, memberID, memberType, false,
                                        displayStatusFlag, myEditFlags,
                                        myDefaultView);
            }
        }
        catch (MxInvalidGroupNameException ex)
        { throw ex; }
        catch (MxDuplicateCollectionException ex)
        { throw ex; }
        catch (MxException ex)
        {
            // Mx failures other than an invalid or duplicate name are logged and reported as a
            // null return rather than thrown.
            myLoginBean.getSessionLog().log(ex);
            oID = null;
        }
        finally
        {
            if (hidden)
            { setParent(null); }
        }

        return oID;
    }
}
