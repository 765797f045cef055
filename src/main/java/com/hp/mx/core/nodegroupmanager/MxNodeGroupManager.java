package com.hp.mx.core.nodegroupmanager;

import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.event.MxEvent;
import com.hp.mx.core.event.MxEventListener;
import com.hp.mx.core.event.MxEventType_t;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.nodemanager.MxInvalidNodeOperationException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeManager;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxDuplicateObjectException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidObjectException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectManager;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.repository.MxPersistentDataException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * The MxNodeGroupManager class is used to perform operations on managed
 * system groups.
 */
public class MxNodeGroupManager
extends MxObjectManager
implements MxEventListener
{
    // Declaration section:
    // ---------------------------------------------------------------------

    private static MxTracer DEBUG =
        new MxTracer(MxNodeGroupManager.class);
    private static MxNodeGroupManager ourNodeGroupManager;
    private static MxNodeManager ourNodeManager;
    // GUID for "All Managed Systems" built-in group
    private static MxObjectID ourAllNodesGroupID;
    // GUID for "CMS" built-in group
    private static MxObjectID ourCMSGroupID;
    // GUID for CMS host
    private static MxObjectID ourCMSOID = null;

    private static final int INITIAL_CACHE_SIZE = 10;

    // ---------------------------------------------------------------------


    // Constructor:
    // ---------------------------------------------------------------------

    /**
     * Default constructor.
     *
     * @throws MxObjectPersistenceException
     */
    private MxNodeGroupManager()
    throws MxObjectPersistenceException
    {
        initialize();
    }

    // ---------------------------------------------------------------------


    // Initialization:
    // ---------------------------------------------------------------------

    /**
     * This method is called during instantiation of this object. It is
     * responsible for populating this manager's in-memory object cache with
     * MxNodeGroup objects.
     *
     * @throws MxObjectPersistenceException
     */
    private void initialize()
    throws MxObjectPersistenceException
    {
        final String METHOD_NAME = "initialize()";
        DEBUG.enter(METHOD_NAME);

        try
        {
            // Call method in base class to initialize the object cache with
            // the object type of this manager.
            initializeCache();

            // If fetching the node manager fails, ourNodeManager stays null, and the later
            // listener registration and node lookups throw a NullPointerException.
            try
            {
                // No exceptions are expected here; failures are ignored.
                ourNodeManager = MxNodeManager.getDefaultManager();
            }
            catch (MxInvalidNodeOperationException exMxInvalidNode)
            {
            }

            // Both built-in groups are created or found here, before any member is added; members
            // are filled in later by initializeBuiltinNodeGroups, once the CMS ID is known.
            ourAllNodesGroupID = addBuiltInNodeGroup("All Managed Systems",
                    "All Managed Systems Group");
            ourCMSGroupID = addBuiltInNodeGroup("CMS",
            		"Central Management Server System Group");

            DEBUG.log("All nodes guid: " + ourAllNodesGroupID.getGUID());

        }
        catch (MxObjectPersistenceException exMxObjectPersistence)
        {
            DEBUG.exception(exMxObjectPersistence);
            DEBUG.exit(METHOD_NAME);
            throw exMxObjectPersistence;
        }

        DEBUG.exit(METHOD_NAME);
    }


    /**
     * Records the CMS object ID and populates the built-in node groups.
     *
     * @param cmsObjectID the object ID of the CMS system
     */
    public void initializeBuiltinNodeGroups(MxObjectID cmsObjectID)
    {
        final String METHOD_NAME =
            "initializeBuiltinNodeGroups(MxObjectID)";
        DEBUG.enter(METHOD_NAME);

        // This must run after getDefaultManager, because it uses both built-in group IDs. Before
        // it runs, node events do not touch All Managed Systems.
        ourCMSOID = cmsObjectID;
        DEBUG.log ("ourCMS: " + ourCMSOID);
        DEBUG.log("All nodes guid: " + ourAllNodesGroupID.getGUID());
        populateBuiltInNodeGroup(ourAllNodesGroupID, cmsObjectID, false);
        populateBuiltInNodeGroup(ourCMSGroupID, cmsObjectID, true);

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * This method initializes MxNodeGroupManager's in-memory cache.  It calls
     * the initialize method in the MxObjectManager class, passing in an
     * instance of MxNodeGroup to specify the object type of this manager.
     *
     * @throws MxNodeGroupPersistenceException
     */
    private void initializeCache()
    throws MxNodeGroupPersistenceException
    {
        final String METHOD_NAME = "initializeCache()";
        DEBUG.enter(METHOD_NAME);

        try
        {
            super.initialize(new MxNodeGroup(), INITIAL_CACHE_SIZE);
        }
        catch (MxPersistentDataException exMxPersistentData)
        {
            DEBUG.exception(exMxPersistentData);
            MxNodeGroupPersistenceException ngpe =
                new MxNodeGroupPersistenceException(exMxPersistentData, 0);
            DEBUG.exit(METHOD_NAME);
            throw ngpe;
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * This method returns a reference to the MxNodeGroupManager singleton
     * object.
     *
     * @return the MxNodeGroupManager singleton object
     * @throws MxObjectPersistenceException
     */
    public static synchronized MxNodeGroupManager getDefaultManager()
    throws MxObjectPersistenceException
    {
        final String METHOD_NAME = "getDefaultManager()";
        DEBUG.enter(METHOD_NAME);

        // Return the singleton object if we've already created it.
        if (ourNodeGroupManager == null)
        {
            try
            {
                ourNodeGroupManager = new MxNodeGroupManager();
            }
            catch (MxObjectPersistenceException exMxObjectPersistence)
            {
                // A failed construction leaves the field null, so the next call tries again.
                ourNodeGroupManager = null;
                DEBUG.exit(METHOD_NAME);
                throw exMxObjectPersistence;
            }

            // Add ourself as a listener for MxNode operations
            ourNodeManager.addListener(ourNodeGroupManager);
        }

        DEBUG.exit(METHOD_NAME);
        return ourNodeGroupManager;
    }

    /**
     * Get the GUID of the built-in "All Managed Systems" group
     *
     * @return
     *     The built-in group's GUID
     */
    public static MxObjectID getAllNodesGroupID()
    {
        return ourAllNodesGroupID;
    }

    /**
     * Get the GUID of the built-in "CMS" group
     *
     * @return
     *     The built-in group's GUID
     */
    public static MxObjectID getCMSGroupID()
    {
        return ourCMSGroupID;
    }

// ---------------------------------------------------------------------


// Object searching:
// ---------------------------------------------------------------------

    /**
     * Given a node group object ID and a list of node IDs, returns those
     * nodes in the input list that are members of the specified group.
     *
     * @param nodeGroupID the node group GUID
     * @param nodeSearchList the list of node GUIDs
     * @return the sub-list of the input nodes that are members of the node
     * group
     * @throws MxUndefinedNodeGroupException
     */
    protected List contains(MxObjectID nodeGroupID, Collection nodeSearchList)
    throws MxUndefinedNodeGroupException
    {
        final String METHOD_NAME = "contains(MxObjectID,Collection)";
        DEBUG.enter(METHOD_NAME);

        // Setup list for return values.
        List foundList = new ArrayList();
        // Iterate thru node guid list and add nodes that are members of
        // the node group to the return list.
        Set groupMembers;
        try
        {
            MxNodeGroup nodeGroup = readFromCache(nodeGroupID);
            groupMembers = nodeGroup.getMemberObjectList();
        }
        catch (MxUndefinedNodeGroupException e)
        {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        Iterator iter = nodeSearchList.iterator();
        while (iter.hasNext())
        {
            MxObjectID nodeID = (MxObjectID)iter.next();
            if (groupMembers.contains(nodeID))
            {
                foundList.add(nodeID);
            }
        }

        DEBUG.exit(METHOD_NAME);
        return foundList;
    }

    /**
     * Given a node group object ID and a list of node IDs, returns those
     * nodes in the input list that are either members of the group or are
     * members of groups that are subordinate in the tree.
     *
     * @param nodeGroupID the node group GUID
     * @param nodeSearchList the list of node GUIDs
     * @return the sub-list of the input nodes that are members of the node
     * group, or groups further down the tree
     * @throws MxUndefinedNodeGroupException
     */
    protected List containsInTree(
            MxObjectID nodeGroupID, Collection nodeSearchList)
    throws MxUndefinedNodeGroupException
    {
        final String METHOD_NAME = "containsInTree(MxObjectID,Collection)";
        DEBUG.enter(METHOD_NAME);

        // Groups are not nested, so a direct membership check is sufficient.
        List foundList;
        try
        {
            foundList = contains(nodeGroupID, nodeSearchList);
        }
        catch (MxUndefinedNodeGroupException e)
        {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
        return foundList;
    }

    /**
     * This method returns a list of all node groups stored in the repository.
     * The values in this list are MxNodeGroup objects.
     *
     * @return a list of MxNodeGroup objects
     */
    public List listObjects()
    {
        final String METHOD_NAME = "listObjects()";
        DEBUG.enter(METHOD_NAME);

        List groupIDs = super.listObjectIDs();
        int groupIDsSize = groupIDs.size();
        List groupObjects = new ArrayList(groupIDsSize);
        for (int i = 0 ; i < groupIDsSize ; i++)
        {
            try
            {
                MxNodeGroup nodeGroup =
                    readFromCache((MxObjectID)groupIDs.get(i));

                groupObjects.add(nodeGroup);
            }
            catch (MxUndefinedNodeGroupException e)
            {
                // Ignore ...shouldn't happen anyway
            }
        }

        DEBUG.exit(METHOD_NAME);
        return groupObjects;
    }

    /**
     * This method returns a list of the node groups specified by the input
     * collection of node group GUIDs.  The values in this list are MxNodeGroup
     * objects.
     *
     * @param groupIDList
     *        List of MxObjectID objects each representing
     *        a node group to return as an object.
     * @return a list of MxNodeGroup objects
     */
    public List listObjects(Collection groupIDList)
    {
        final String METHOD_NAME = "listObjects(Collection)";
        DEBUG.enter(METHOD_NAME);

        assert (groupIDList != null);

        List objectList = new ArrayList();
        List cacheIDs = super.listObjectIDs();

        // create a set of unique GUIDs from the collection argument to
        // eliminate duplicate IDs
        HashSet uniqueGroupIDList = new HashSet(groupIDList);
        Iterator iter = uniqueGroupIDList.iterator();
        while (iter.hasNext())
        {
            MxObjectID key = (MxObjectID)iter.next();
            if (cacheIDs.contains(key))
            {
                try
                {
                	MxNodeGroup nodeGroup = read(key);

                    objectList.add(nodeGroup.clone());
                }
                catch (MxUndefinedNodeGroupException e)
                {
                    // Ignore ...shouldn't happen anyway
                }
            }
        }

        DEBUG.exit(METHOD_NAME);
        return objectList;
    }

    /**
     * This method returns a list of node groups that directly reference
     * all of the nodes specified by the input list of
     * MxObjectID objects each identifying
     * a node.  Path is not considered.
     *
     * @param searchList
     *        List of MxObjectID objects each representing
     *        a node used to search for node group references
     *
     * @return a list of MxObjectID objects  each
     *         representing a node group which references the specified
     *         list of node objects
     */
    public synchronized List listByMemberNodes(Collection searchList)
    {
        final String METHOD_NAME = "listByMemberNodes(Collection)";
        DEBUG.enter(METHOD_NAME);

        List returnList = new ArrayList();
        // Search IDs are first resolved to node object IDs so they compare equal to the resolved
        // IDs stored in the member sets.
        List searchIDList = resolveNodeIDList(searchList);

        Iterator iter = listObjectIDs().iterator();
        while (iter.hasNext())
        {
            try {
                MxObjectID nodeGroupID = (MxObjectID)iter.next();
                // Match the number of nodes we found here to the size of the
                // passed in list.  If those match then we have found all the
                // nodes in the group we're looking at.
                Collection foundList = contains(nodeGroupID, searchIDList);
                // The count is compared with searchList.size(), not with the resolved list. Input
                // IDs that the node manager cannot resolve, or duplicates in the input, make the
                // sizes differ, so no group matches.
                if (foundList.size() == searchList.size())
                {
                    returnList.add(nodeGroupID);
                }
            }
            catch (MxUndefinedNodeGroupException e)
            {
                DEBUG.exception(e);
                assert(false);
            }

        }

        DEBUG.exit(METHOD_NAME);
        return returnList;
    }

    /**
     * This method returns a list of node groups that has the target collectionLuid.
     *
     * @param collectionLuid Luid.
     *
     * @return List of MxNodeGroup  each
     *         representing a node group which has collectionLuid
     */
    public synchronized List getIsCollectionLuidUsed(long collectionLuid)
    {
        final String METHOD_NAME = "getIsCollectionLuidUsed(Collection)";
        DEBUG.enter(METHOD_NAME);

        List returnList = new ArrayList();
        Iterator iter = listObjects().iterator();
        while (iter.hasNext())
        {

        	MxNodeGroup nodeGroup = (MxNodeGroup) iter.next();
        	if (nodeGroup.getAssocCollLuid() == collectionLuid)
        	{
        		returnList.add(nodeGroup);
        	}
        }
        DEBUG.exit(METHOD_NAME);
        return returnList;
    }


    /**
     * Look at the passed in object ID to see if it's a node ID.  If so then
     * map it to a node object and resolve that object's ID.
     *
     * @param nodeID The object ID to resolve.
     * @return The node's object ID if the ID was an ID for a node, or the
     *         original ID if the ID did not identify a node.
     * @throws MxUndefinedNodeException Thrown by node lookup.
     */
    private MxObjectID resolveNodeObjectID(MxObjectID nodeID)
    throws MxUndefinedNodeException
    {
        int key = nodeID.getKey();

        // If it's a node GUID then look up what node it refers to and return
        // the node's object ID...
        if ((key == 0)
                || (key == -1))
        {
            return ourNodeManager.read(nodeID).getObjectID();
        }
        // Else return the object ID passed in...that's not a node ID.
        else
        {
            return nodeID;
        }
    }

    /**
     * Look for the subset of the search nodes that are children of the
     * passed collection
     *
     * @param searchList List of nodes (and groups) used in the search
     *
     * @return a list of MxObjectID objects each representing a node group
     */
    public List listByTreeMemberNodes(Collection searchList)
    {
        final String METHOD_NAME = "listByTreeMemberNodes(Collection)";
        DEBUG.enter(METHOD_NAME);

        List returnList = listByMemberNodes(searchList);
        DEBUG.exit(METHOD_NAME);
        return returnList;
    }

// ---------------------------------------------------------------------

    // Object retrieval:
// ---------------------------------------------------------------------

    /**
     * Retrieve the node group specified by the input ID.
     *
     * @param nodeGroupID
     *        the GUID associated with the node group to retrieve
     *
     * @return the node group object
     *
     * @exception MxUndefinedNodeGroupException if no object found that
     *            corresponds to the specified GUID
     */
    protected MxNodeGroup readFromCache(MxObjectID nodeGroupID)
    throws MxUndefinedNodeGroupException
    {
        final String METHOD_NAME = "readFromCache(MxObjectID)";
        DEBUG.enter(METHOD_NAME);

        //check for object in the local cache
        MxNodeGroup cachedNodeGroup = null;

        try
        {
        	cachedNodeGroup = (MxNodeGroup) super.readObject(nodeGroupID);
        }
        catch (MxUndefinedObjectException exMxUndefinedObject)
        {
            DEBUG.log(
                    nodeGroupID.getObjectName() + ":" + nodeGroupID.getGUID());
            DEBUG.exception(exMxUndefinedObject);

            MxUndefinedNodeGroupException e2 =
                new MxUndefinedNodeGroupException(nodeGroupID.logString());
            DEBUG.exit(METHOD_NAME);
            throw e2;
        }

        if (null == cachedNodeGroup)
        {
            MxUndefinedNodeGroupException e =
                new MxUndefinedNodeGroupException(nodeGroupID.logString());
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        MxNodeGroup nodeGroup;
        synchronized (cachedNodeGroup)
        {
        Set memberObjects = cachedNodeGroup.getMemberObjectList();

        List nodeList = new ArrayList();
        for (Iterator itr = memberObjects.iterator(); itr.hasNext();)
        {
            MxObjectID memberObj = (MxObjectID) itr.next();
            MxGUID objGUID = memberObj.getGUID();
            DEBUG.finer("The object GUID is: {0}", objGUID);

            // Each stored member ID is looked up by GUID and replaced by the node manager's own
            // object ID for that node. Members the node manager does not know, or whose object ID
            // is null, are logged and kept as stored.
            MxNode memberNode = ourNodeManager.readNoClone(objGUID);
            if (memberNode != null)
            {
                MxObjectID objID = memberNode.getObjectID();
                if (objID != null)
                {
                    nodeList.add(memberNode);

                    //remove the cached part
                    itr.remove();
                }
                else
                {
                    DEBUG.warning("Member object's object id is null.");
                }
            }
            else
            {
                DEBUG.
                error(
                        "Member node object guid " + memberObj +
                 "was not found in the cache.");
            }
        }
        //repackage the node list
        int nodeListSize = nodeList.size();
        for (int i = 0; i < nodeListSize; i++)
        {
            MxNode node = (MxNode) nodeList.get(i);
            cachedNodeGroup.addMemberObject(node.getObjectID());

        }

        // The caller receives a clone, while the re-keyed member set stays in the cached object.
        nodeGroup =
            (MxNodeGroup) cachedNodeGroup.clone();
        }

        DEBUG.exit(METHOD_NAME);
        return nodeGroup;
    }

    /**
     * Retrieve a node group object from the repository
     *
     * @param nodeGroupID
     *        the GUID associated with the node group to retrieve
     *
     * @return a MxNodeGroup object
     *
     * @exception MxUndefinedNodeGroupException if no object found that
     *            corresponds to the specified GUID
     */
    public MxNodeGroup read(MxObjectID nodeGroupID)
    throws MxUndefinedNodeGroupException
    {
        final String METHOD_NAME = "read(MxObjectID)";
        DEBUG.enter(METHOD_NAME);

        MxNodeGroup nodeGroup;
        try
        {
            nodeGroup = readFromCache(nodeGroupID);
        }
        catch (MxUndefinedNodeGroupException e)
        {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
        return nodeGroup;
    }

    /**
     * For node and groupTrees, this method retrieves the list
     * of child node objects of all groups in the
     * specified node group.
     * In the case of simple groups, it is a matter
     * of returning the group's member nodes.
     *
     * @param nodeGroupID the GUID associated with the node
     *          group for which members are sought
     *
     * @return a list of MxObjectID objects each
     *         representing a node identified by
     *         the specified node group.
     * @throws MxUndefinedNodeGroupException if no object found that
     *            corresponds to the specified GUID
     */
    public List listTreeMemberNodes(MxObjectID nodeGroupID)
    throws MxUndefinedNodeGroupException
    {
        final String METHOD_NAME = "listTreeMemberNodes(MxObjectID)";
        DEBUG.enter(METHOD_NAME);

        List memberNodes;
        try
        {
        	MxNodeGroup nodeGroup = readFromCache(nodeGroupID);
            memberNodes = new ArrayList(nodeGroup.getMemberObjectList());
        }
        catch (MxUndefinedNodeGroupException e)
        {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
        return memberNodes;
    }

    /**
     * Find the non-empty groups whose members are all contained in the
     * specified list of nodes.
     *
     * @param nodeIDList the nodes to search with
     *
     * @return a list of MxObjectID objects each representing a node group
     */
    public List getGroupsContainingNodes(Collection nodeIDList)
    {
        final String METHOD_NAME =
            "getGroupsContainingNodes(Collection)";
        DEBUG.enter(METHOD_NAME);

        assert(nodeIDList != null);

        List nodeGroupSubset = new ArrayList();
        Collection resolvedNodeIDList = resolveNodeIDList(nodeIDList);

        Iterator iter = listObjects().iterator();
        while (iter.hasNext())
        {
            MxNodeGroup nodeGroup = (MxNodeGroup)iter.next();
            Collection memberNodes = nodeGroup.getMemberObjectList();
            // Empty groups are skipped; containsAll would otherwise match every empty group.
            if (memberNodes.size() > 0)
            {
                if (resolvedNodeIDList.containsAll(memberNodes))
                {
                    nodeGroupSubset.add(nodeGroup.getObjectID());
                }
            }
        }

        DEBUG.exit(METHOD_NAME);
        return nodeGroupSubset;
    }

    /**
     * Find the groups that contain the specified node.
     * Parameters must not be null.
     *
     * @param nodeID The node identifying the search criteria
     *
     * @throws MxUndefinedNodeException Thrown by node lookup.
     *
     * @return A collection of MxNodeGroups that directly contain the specified
     *         node ID as a member. It returns an empty collection if no groups
     *         contain the specified node ID.
     */
    public List getGroupsContainingNode(MxObjectID nodeID)
    throws MxUndefinedNodeException
    {
        final String METHOD_NAME =
            "getGroupsContainingNode(MxObjectID)";
        DEBUG.enter(METHOD_NAME);

        assert(nodeID != null);

        List nodeGroupSubset = new ArrayList();

        // Given the node object ID, resolve the corresponding node GUID
        // so that we can directly compare the GUIDs...
        MxObjectID resolvedNodeID = resolveNodeObjectID(nodeID);

        Iterator iter = listObjects().iterator();
        while (iter.hasNext())
        {
            MxNodeGroup nodeGroup = (MxNodeGroup)iter.next();
            Collection memberNodes = nodeGroup.getMemberObjectList();

            if (memberNodes.contains(resolvedNodeID))
            {
                nodeGroupSubset.add(nodeGroup);
            }
        }

        DEBUG.exit(METHOD_NAME);
        return nodeGroupSubset;
    }


// ---------------------------------------------------------------------


    // Object validation:
    // ---------------------------------------------------------------------

    /**
     * Checks that the specified node group object passed into this method is
     * valid; in other words, verifies that all the node group's required
     * attributes, such as its name, have values.
     *
     * The member list is then rebuilt with resolved node object IDs.
     *
     * @param nodeGroup
     *
     * @exception MxInvalidNodeGroupException gets thrown if the node group
     *    fails validation
     * @throws MxUndefinedNodeException
     */
    private void validateNodeGroup(MxNodeGroup nodeGroup)
    throws MxInvalidNodeGroupException, MxUndefinedNodeException
    {
        final String METHOD_NAME = "validateNodeGroup(MxNodeGroup)";
        DEBUG.enter(METHOD_NAME);

        try
        {
            nodeGroup.validate();
        }
        catch (MxInvalidNodeGroupException e)
        {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        // The mxnodegroup validate is not complete...so we could be passed
        // a list of member node objects that we can't even resolve...so
        // find out if it is one of our nodes first and if we find it resolve it.
        Set memberSet = nodeGroup.getMemberObjectList();
        List resolvedMemberList = new ArrayList(memberSet.size());
        for (Iterator itr = memberSet.iterator(); itr.hasNext();)
        {
            MxObjectID memberObject = (MxObjectID)itr.next();

            MxObjectID resolvedMemberObject = null;
            try
            {
                resolvedMemberObject = resolveNodeObjectID(memberObject);
            }
            catch (MxUndefinedNodeException exMxUndefinedNode)
            {
                resolvedMemberObject = memberObject;
            }
            resolvedMemberList.add(resolvedMemberObject);
        }
        nodeGroup.setMemberObjects(resolvedMemberList);

        DEBUG.exit(METHOD_NAME);
    }

    // ---------------------------------------------------------------------


    // Object modification:
    // ---------------------------------------------------------------------

    /**
     * Adds the specified node group.
     *
     * @param nodeGroup the node group to add
     *
     * @exception MxNodeGroupPersistenceException
     * @exception MxInvalidNodeGroupException
     * @exception MxDuplicateNodeGroupException
     * @throws MxUndefinedNodeException
     */
    synchronized public void add(MxNodeGroup nodeGroup)
    throws MxNodeGroupPersistenceException,
           MxInvalidNodeGroupException,
           MxDuplicateNodeGroupException,
           MxUndefinedNodeException
    {
        final String METHOD_NAME = "add(MxNodeGroup)";
        DEBUG.enter(METHOD_NAME);

        MxNodeGroupName groupName = nodeGroup.getName();
        // Validation rewrites the member list, so it works on a clone and leaves the caller's
        // object untouched.
        MxNodeGroup nodeGroupCopy = (MxNodeGroup) nodeGroup.clone();

        try
        {
            validateNodeGroup(nodeGroupCopy);
            super.add(nodeGroupCopy);
        }
        catch (MxInvalidNodeGroupException e)
        {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        catch (MxUndefinedNodeException exMxUndefinedNode)
        {
            DEBUG.exception(exMxUndefinedNode);
            DEBUG.exit(METHOD_NAME);
            throw exMxUndefinedNode;
        }
        catch (MxDuplicateObjectException exMxDuplicateObject)
        {
            MxDuplicateNodeGroupException e1 =
                new MxDuplicateNodeGroupException(groupName.toString());
            DEBUG.exception(e1);
            DEBUG.exit(METHOD_NAME);
            throw e1;
        }
        catch (MxPersistentDataException exMxPersistentData)
        {
            MxNodeGroupPersistenceException ngpe =
                new MxNodeGroupPersistenceException(exMxPersistentData,
                    3,
                    nodeGroupCopy.getName().toString());
            DEBUG.exception(ngpe);
            DEBUG.exit(METHOD_NAME);
            throw ngpe;
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Modifies the specified node group.
     *
     * @param nodeGroup
     *        the new MxNodeGroup object
     *
     * @exception MxNodeGroupPersistenceException
     * @exception MxInvalidNodeGroupException
     * @exception MxUndefinedNodeGroupException
     * @throws MxUndefinedNodeException
     * @throws MxDuplicateNodeGroupException
     * @throws MxInvalidOperationException
     */
    synchronized public NodeGroupComputedChanges modify(MxNodeGroup nodeGroup)
    throws MxNodeGroupPersistenceException,
           MxInvalidNodeGroupException,
           MxUndefinedNodeGroupException,
           MxUndefinedNodeException,
           MxDuplicateNodeGroupException,
           MxInvalidOperationException
    {
        final String METHOD_NAME = "modify(MxNodeGroup)";
        DEBUG.enter(METHOD_NAME);

        List listOfNodeIDsBeforeModify = new ArrayList();
        List listOfNodeIDsAfterModify = new ArrayList();
        List listOfNodeIDsNoLongerUsed = new ArrayList();
        List listOfNodeIDsOnlyInCollection = new ArrayList();
        List listOfNodeIDsNotChanging = new ArrayList();

        //Initialize return value, this will be changed later if we find
        //that nodes were either added or removed
        NodeGroupComputedChanges oNodeGroupComputedChanges =
            new NodeGroupComputedChanges (listOfNodeIDsNoLongerUsed,
                    listOfNodeIDsOnlyInCollection,
                    listOfNodeIDsNotChanging);

        MxMemberNode[] arrayOfMemberNodesBeforeModify = null;
        MxMemberNode[] arrayOfMemberNodesAfterModify = null;
        int iTotalMemberNodesBeforeModify = 0;
        int iTotalMemberNodesAfterModify = 0;

        // Step 1: Check for conflicts in the group update.
        MxNodeGroup currGroup = read(nodeGroup.getObjectID());

        // Fill in a missing GUID from the current group
        if (null == nodeGroup.getGUID())
        {
            nodeGroup.setGUID(currGroup.getGUID());
        }

        // can't change GUIDs
        if (!nodeGroup.getGUID().equals(currGroup.getGUID()))
        {
            MxInvalidNodeGroupOperationException e =
                new MxInvalidNodeGroupOperationException(1);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        // see if we have a name conflict
        if (!nodeGroup.getName().equals(currGroup.getName()) &&
                isDefined(nodeGroup.getName()))
        {
            MxDuplicateNodeGroupException e =
                new MxDuplicateNodeGroupException(nodeGroup.getNameString());
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        MxNodeGroup nodeGroupCopy = (MxNodeGroup) nodeGroup.clone();

        try
        {
            validateNodeGroup(nodeGroupCopy);

            // Step 2: Update and write the modified group to disk.

            MxTransaction t = nodeGroupCopy.getTransaction();
            // A core transaction on the All Managed Systems group bypasses super.modify, which
            // presumably carries the modifiability check that blocks the built-in groups (see
            // verifyModifyable). The before/after member lists stay empty on this path.
            if (ourAllNodesGroupID != null &&
                    ourAllNodesGroupID.equals(nodeGroupCopy.getObjectID()) &&
                    (t instanceof MxCoreTransaction))
            {
                // Shortcut for core transactions on the All Managed Systems
                // group
                DEBUG.fine("     Performing an unconditional modify...");
                super.unconditionallyModify(nodeGroupCopy);
                DEBUG.fine("     DONE: Performing an unconditional modify...");
            }
            else
            {
                // Get existing group from the repository
                DEBUG.fine("     Getting Node Group Member List from Repository "
                        + "(BEFORE super.modify)...");
                MxObjectID nodeGroupID = nodeGroupCopy.getObjectID();
                // The stored group is read before super.modify and again after it, so the member
                // arrays show the repository's state on each side of the update.
                MxNodeGroup nodeGroupBeforeModify = read (nodeGroupID);

                //Get a list of what nodes/members existed in this collection
                //just previous to the upcoming modify() call
                arrayOfMemberNodesBeforeModify =
                    nodeGroupBeforeModify.getMemberNodes();
                iTotalMemberNodesBeforeModify =
                    arrayOfMemberNodesBeforeModify.length;
                DEBUG.fine("     Total Members in List= " +
                        iTotalMemberNodesBeforeModify);
                //Since we know the number of members, now log them and
                //store the values in a list for later use
                if (iTotalMemberNodesBeforeModify > 0)
                {
                    for (int i = 0; i < iTotalMemberNodesBeforeModify; i++)
                    {
                        MxMemberNode tmpMemberNode =
                            arrayOfMemberNodesBeforeModify[i];
                        String sNodeName = tmpMemberNode.getNodeName().toString();
                        DEBUG.fine("       (" + (i+1) + ") Node Member= " + sNodeName);
                        listOfNodeIDsBeforeModify.add(tmpMemberNode.getNodeID());
                    }
                }

                // update the repository with the changes to the node group
                DEBUG.fine("     Calling super.modify(nodeGroupCopy)...");
                super.modify(nodeGroupCopy);
                DEBUG.fine("     DONE: Calling super.modify(nodeGroupCopy)...");

                //Get the nodes that are in this group after the modify
                DEBUG.fine("     Getting Node Group Member List from Repository "
                        + "(AFTER super.modify)...");
                nodeGroupID = nodeGroupCopy.getObjectID();
                MxNodeGroup nodeGroupAfterModify = read (nodeGroupID);
                //Get a list of what nodes/members exist in this collection
                //just after the modify() call
                arrayOfMemberNodesAfterModify =
                    nodeGroupAfterModify.getMemberNodes();
                iTotalMemberNodesAfterModify =
                    arrayOfMemberNodesAfterModify.length;
                DEBUG.fine("     Total Members in List= " +
                        iTotalMemberNodesAfterModify);
                //Since we know the number of members, now log them and
                //store the values in a list for later use
                if (iTotalMemberNodesAfterModify > 0)
                {
                    for (int i = 0; i < iTotalMemberNodesAfterModify; i++)
                    {
                        MxMemberNode tmpMemberNode =
                            arrayOfMemberNodesAfterModify[i];
                        String sNodeName = tmpMemberNode.getNodeName().toString();
                        DEBUG.fine("       (" + (i+1) + ") Node Member= " + sNodeName);
                        listOfNodeIDsAfterModify.add(tmpMemberNode.getNodeID());
                    }
                }
            }
        }
        catch (MxInvalidNodeGroupException e)
        {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        catch (MxInvalidObjectException exMxInvalidObject)
        {
            MxInvalidNodeGroupException e1 = new MxInvalidNodeGroupException();
            DEBUG.exception(e1);
            DEBUG.exit(METHOD_NAME);
            throw e1;
        }
        catch (MxUndefinedNodeException exMxUndefinedNode)
        {
            DEBUG.exception(exMxUndefinedNode);
            DEBUG.exit(METHOD_NAME);
            throw exMxUndefinedNode;
        }
        catch (MxUndefinedObjectException exMxUndefinedObject)
        {
            MxUndefinedNodeGroupException e1 =
                new MxUndefinedNodeGroupException(
                    nodeGroup.getName().toString());
            DEBUG.exception(e1);
            DEBUG.exit(METHOD_NAME);
            throw e1;
        }
        catch (MxPersistentDataException exMxPersistentData)
        {
            MxNodeGroupPersistenceException ngpe =
                new MxNodeGroupPersistenceException(exMxPersistentData,
                    4,
                    nodeGroupCopy.getName().toString());
            DEBUG.exception(ngpe);
            DEBUG.exit(METHOD_NAME);
            throw ngpe;
        }

        // look at lists and compare
        // TODO - Currently we look at name so assume
        // UUIDs are ok
        // Walk the list from before the modify and compare each item
        // against the values returned from the call to modify
        int sizeListOfNodeIDsBeforeModify = listOfNodeIDsBeforeModify.size();
        int sizeListOfNodeIDsAfterModify = listOfNodeIDsAfterModify.size();
        // The added/removed diff runs when either snapshot is non-empty. The unconditional-modify
        // path leaves both lists empty, so its changes are never reported.
        if ((sizeListOfNodeIDsBeforeModify > 0) || (sizeListOfNodeIDsAfterModify > 0))
        {
            DEBUG.fine("     CHECKING FOR NODES ADDED OR REMOVED...");
            String sNodeName1 = "";
            String sNodeName2 = "";
            boolean bNodeNameMatch = false;
            MxMemberNode tmpMemberNode1 = null;
            MxMemberNode tmpMemberNode2 = null;
            //See which nodes from the list before the modify
            //were removed in the list after the modify
            if (iTotalMemberNodesBeforeModify > 0)
            {
                for (int i = 0; i < iTotalMemberNodesBeforeModify; i++)
                {
                    tmpMemberNode1 = arrayOfMemberNodesBeforeModify[i];
                    sNodeName1 = tmpMemberNode1.getNodeName().toString();
                    bNodeNameMatch = false;

                    for (int j = 0; j < iTotalMemberNodesAfterModify; j++)
                    {
                        tmpMemberNode2 = arrayOfMemberNodesAfterModify[j];
                        sNodeName2 = tmpMemberNode2.getNodeName().toString();
                        // String.matches treats the other node name as a regular expression, not a
                        // literal, so names containing regex metacharacters such as '.', '+' or
                        // '(' can fail to match themselves or match a different name. This pass
                        // marks a before-node as removed only if no after-node name matches it;
                        // comparison is by name, not by node ID.
                        if (sNodeName1.matches(sNodeName2))
                        {
                            bNodeNameMatch = true;
                        }
                    }
                    if (bNodeNameMatch == false)
                    {
                        DEBUG.fine("     THIS NODE HAS BEEN REMOVED: " +
                                sNodeName1);
                        listOfNodeIDsNoLongerUsed.add(tmpMemberNode1.getNodeID());
                    }
                }
            }
            //See which nodes in the list after the modify
            //were not in the list before the modify
            if (iTotalMemberNodesAfterModify > 0)
            {
                for (int i = 0; i < iTotalMemberNodesAfterModify; i++)
                {
                    tmpMemberNode1 = arrayOfMemberNodesAfterModify[i];
                    sNodeName1 = tmpMemberNode1.getNodeName().toString();
                    bNodeNameMatch = false;

                    for (int j = 0; j < iTotalMemberNodesBeforeModify; j++)
                    {
                        tmpMemberNode2 = arrayOfMemberNodesBeforeModify[j];
                        sNodeName2 = tmpMemberNode2.getNodeName().toString();
                        // This is the reverse pass: an after-node whose name matches no
                        // before-node name is reported as added. Each pass costs before-count
                        // times after-count comparisons; with 3 members before and 4 after, each
                        // pass makes 12 comparisons.
                        if (sNodeName1.matches(sNodeName2))
                        {
                            bNodeNameMatch = true;
                        }
                    }
                    if (bNodeNameMatch == false)
                    {
                        DEBUG.fine("     THIS NODE HAS BEEN ADDED: " +
                                sNodeName1);
                        listOfNodeIDsOnlyInCollection.add(tmpMemberNode1.getNodeID());
                    }
                }
            }
            //okay, done with removing/adding.
            //If either list has 1 or more node IDs, then enter the data into
            //the object oNodeGroupComputedChanges.
            if (!listOfNodeIDsNoLongerUsed.isEmpty())
            {
                oNodeGroupComputedChanges.setNodeIdsNoLongerUsed(listOfNodeIDsNoLongerUsed);
            }
            if (!listOfNodeIDsOnlyInCollection.isEmpty())
            {
                oNodeGroupComputedChanges.setNodeIdsOnlyInCollection(listOfNodeIDsOnlyInCollection);
            }
        }


        DEBUG.exit(METHOD_NAME);
        return oNodeGroupComputedChanges;
    }

    /**
     * Adds the specified node id to the specified node group.
     * Parameters must not be null.
     *
     * @param nodeID The node to add to the group
     * @param nodeGroup The target node group instance
     *
     * @exception MxNodeGroupPersistenceException
     * @exception MxInvalidNodeGroupException
     * @exception MxUndefinedNodeGroupException
     * @exception MxInvalidOperationException
     * @throws MxUndefinedNodeException
     */
    synchronized public void addNodeToNodeGroup(MxObjectID nodeID,
        MxNodeGroup nodeGroup)
    throws MxNodeGroupPersistenceException,
           MxInvalidNodeGroupException,
           MxUndefinedNodeGroupException,
           MxInvalidOperationException,
           MxUndefinedNodeException
    {
        final String METHOD_NAME = "addNodeToNodeGroup(MxObjectID,MxNodeGroup)";
        DEBUG.enter(METHOD_NAME);

        assert(nodeID != null);
        assert(nodeGroup != null);

        DEBUG.log("Adding node: " + nodeID.logString()
                 + " to node group: " + nodeGroup.getObjectID().logString());

        try
        {
            MxNodeGroup nodeGroupCopy = (MxNodeGroup) nodeGroup.clone();
            // The transaction is copied onto the clone explicitly, so modify sees the caller's
            // transaction (for example, a core transaction on the All Managed Systems group).
            nodeGroupCopy.setTransaction(nodeGroup.getTransaction());

            MxObjectID resolvedNodeID = resolveNodeObjectID(nodeID);

            nodeGroupCopy.addMemberObject(resolvedNodeID);
            modify(nodeGroupCopy);
        }
        catch (MxInvalidNodeGroupException e)
        {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        catch (MxUndefinedNodeException exMxUndefinedNode)
        {
            DEBUG.exception(exMxUndefinedNode);
            DEBUG.exit(METHOD_NAME);
            throw exMxUndefinedNode;
        }
        catch (MxDuplicateNodeGroupException e1)
        {
            // Logged and ignored
            DEBUG.exception(e1);
            // continue
        }
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Removes the specified node ID from the specified node group.
     * Parameters must not be null.
     *
     * @param nodeID The node to remove from the group
     * @param nodeGroup The target node group instance
     *
     * @exception MxNodeGroupPersistenceException
     * @exception MxInvalidNodeGroupException
     * @exception MxUndefinedNodeGroupException
     * @exception MxInvalidOperationException
     * @throws MxUndefinedNodeException
     */
    synchronized public void removeNodeFromNodeGroup(MxObjectID nodeID,
        MxNodeGroup nodeGroup)
    throws MxNodeGroupPersistenceException,
           MxInvalidNodeGroupException,
           MxUndefinedNodeGroupException,
           MxInvalidOperationException,
           MxUndefinedNodeException
    {
        final String METHOD_NAME = "removeNodeFromNodeGroup(MxObjectID,MxNodeGroup)";
        DEBUG.enter(METHOD_NAME);

        assert(nodeID != null);
        assert(nodeGroup != null);

        DEBUG.log("Removing node: " + nodeID.logString()
                + " from node group: " + nodeGroup.getObjectID().logString());

        try
        {
            MxNodeGroup nodeGroupCopy = (MxNodeGroup) nodeGroup.clone();
            nodeGroupCopy.setTransaction(nodeGroup.getTransaction());
            MxObjectID resolvedNodeID = resolveNodeObjectID(nodeID);

            nodeGroupCopy.removeMemberObject(resolvedNodeID);
            modify(nodeGroupCopy);
        }
        catch (MxInvalidNodeGroupException e)
        {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        catch (MxUndefinedNodeException exMxUndefinedNode)
        {
            DEBUG.exception(exMxUndefinedNode);
            DEBUG.exit(METHOD_NAME);
            throw exMxUndefinedNode;
        }
        catch (MxDuplicateNodeGroupException e1)
        {
            // Logged and ignored
            DEBUG.exception(e1);
            // continue
        }

        DEBUG.exit(METHOD_NAME);
    }


    /**
     * Deletes the specified node group from this node group manager.
     *
     * @param nodeGroup the MxNodeGroup object to delete
     *
     * @exception MxNodeGroupPersistenceException
     * @exception MxUndefinedNodeGroupException
     * @exception MxInvalidOperationException
     */
    synchronized public void delete(MxNodeGroup nodeGroup)
    throws MxNodeGroupPersistenceException,
           MxUndefinedNodeGroupException,
           MxInvalidOperationException
    {
        final String METHOD_NAME = "delete(MxNodeGroup)";
        DEBUG.enter(METHOD_NAME);

        try
        {
            // The read makes sure the group exists before it is removed.
            read(nodeGroup.getObjectID());

            super.remove(nodeGroup);
        }
        catch (MxUndefinedObjectException exMxUndefinedObject)
        {
            MxUndefinedNodeGroupException e1 =
                new MxUndefinedNodeGroupException(
                    nodeGroup.getObjectID().logString());
            DEBUG.exception(e1);
            DEBUG.exit(METHOD_NAME);
            throw e1;
        }
        catch (MxPersistentDataException exMxPersistentData)
        {
            MxNodeGroupPersistenceException ngpe =
                new MxNodeGroupPersistenceException(exMxPersistentData,
                    5,
                    nodeGroup.getObjectID().logString());
            DEBUG.exception(ngpe);
            DEBUG.exit(METHOD_NAME);
            throw ngpe;
        }

        DEBUG.exit(METHOD_NAME);
        return;
    }

    /**
     * Add the specified node to the member list of the specified node group.
     * Parameters are not checked for validity, so any error will be reported
     * as an internal error.
     *
     * @param nodeID
     * @param nodeGroup
     *
     * @exception MxUndefinedNodeException
     * @exception MxNodeGroupPersistenceException
     * @exception MxInvalidNodeGroupException
     * @exception MxUndefinedNodeGroupException
     */
    synchronized private void addNodeGroupMember(
            MxObjectID nodeID, MxNodeGroup nodeGroup)
    throws MxUndefinedNodeException,
           MxNodeGroupPersistenceException,
           MxInvalidNodeGroupException,
           MxUndefinedNodeGroupException
    {
        final String METHOD_NAME =
            "addNodeGroupMember(MxObjectID,MxNodeGroup)";
        DEBUG.enter(METHOD_NAME);

        // This sets the transaction to its own current value, so it has no effect.
        nodeGroup.setTransaction(nodeGroup.getTransaction());

        nodeGroup.addMemberObject(nodeID);

        try
        {
            // Locking the object cache keeps the pre-modify snapshot, the repository update and
            // the cache update from interleaving with other cache users.
            synchronized(myObjectCache)
            {
                // ...this gets compared to what is on disk to perform
                // an index compare if appropriate...
                MxObject oldObject = prepareForModify(nodeGroup);

                // Persist this group's state
                if (!isDebugRepositoryDisabled())
                {
                    Vector nodes  = new Vector();
                    nodes.add(new MxMemberNode(nodeID));
                    DEBUG.log("Modifying the object in the repository.");
                    // Only the one member row is written as a secondary object; the rest of the
                    // group is not rewritten and no modifiability check runs. This lets the
                    // built-in group be kept current from node events.
                    myRepository.updateSecondaryObjs(
                            nodeGroup, MxMemberNode.getSecondaryKeyName(), nodes);
                }
                else
                {
                    DEBUG.log("isDebugRepositoryDisable is true");
                }

                // Update the local cache while the node group cache is
                // locked.
                MxObjectID oldID = oldObject.getObjectID();
                // The cache is updated under the old object ID taken from prepareForModify, and
                // only after the repository write succeeds. A persistence failure leaves the cache
                // unchanged.
                modifyInLocalCache(nodeGroup, oldID);
            }
        }
        catch (MxInvalidObjectException exMxInvalidObject)
        {
            MxInvalidNodeGroupException e1 = new MxInvalidNodeGroupException();
            DEBUG.exception(e1);
            DEBUG.exit(METHOD_NAME);
            throw e1;
        }
        catch (MxUndefinedObjectException exMxUndefinedObject)
        {
            MxUndefinedNodeGroupException e1 =
                    new MxUndefinedNodeGroupException(
                    nodeGroup.getName().toString());
            DEBUG.exception(e1);
            DEBUG.exit(METHOD_NAME);
            throw e1;
        }
        catch (MxPersistentDataException exMxPersistentData)
        {
            MxNodeGroupPersistenceException ngpe =
                new MxNodeGroupPersistenceException(exMxPersistentData,
                    4,
                    nodeGroup.getName().toString());
            DEBUG.exception(ngpe);
            DEBUG.exit(METHOD_NAME);
            throw ngpe;
        }

        // The modified event is dispatched outside the cache lock, after the state is committed.
        dispatchEvent(
                OBJECT_MODIFIED_EVENT,
                nodeGroup);

        DEBUG.exit(METHOD_NAME);

        return;
    }

    /**
     * Remove the specified node from the member list of the specified node
     * group.
     * Parameters are not checked for validity, so any error will be reported
     * as an internal error.
     *
     * @param nodeID
     * @param nodeGroup
     *
     * @exception MxUndefinedNodeException
     * @exception MxNodeGroupPersistenceException
     * @exception MxInvalidNodeGroupException
     * @exception MxUndefinedNodeGroupException
     */
    synchronized public void removeNodeGroupMember(
            MxObjectID nodeID, MxNodeGroup nodeGroup)
    throws MxUndefinedNodeException,
           MxNodeGroupPersistenceException,
           MxInvalidNodeGroupException,
           MxUndefinedNodeGroupException
    {
        final String METHOD_NAME =
            "removeNodeGroupMember(MxObjectID,MxNodeGroup)";
        DEBUG.enter(METHOD_NAME);

        nodeGroup.setTransaction(nodeGroup.getTransaction());

        nodeGroup.removeMemberObject(nodeID);

        try
        {
            synchronized(myObjectCache)
            {
                // Have MxObjectManager perform some pre-modify processing.
                // The method returns a copy of the object's existing state.
                MxObject oldObject = prepareForModify(nodeGroup);

                // Persist this group's state
                if (!isDebugRepositoryDisabled())
                {
                    Vector nodes  = new Vector();
                    nodes.add(new MxMemberNode(nodeID));
                    DEBUG.log("Modifying the object in the repository.");
                    myRepository.removeSecondaryObjs(
                            nodeGroup, MxMemberNode.getSecondaryKeyName(), nodes);
                }
                else
                {
                    DEBUG.log("isDebugRepositoryDisable is true");
                }

                MxObjectID oldID = oldObject.getObjectID();
                modifyInLocalCache(nodeGroup, oldID);
            }
        }
        catch (MxInvalidObjectException exMxInvalidObject)
        {
            MxInvalidNodeGroupException e1 = new MxInvalidNodeGroupException();
            DEBUG.exception(e1);
            DEBUG.exit(METHOD_NAME);
            throw e1;
        }
        catch (MxUndefinedObjectException exMxUndefinedObject)
        {
            MxUndefinedNodeGroupException e1 =
                    new MxUndefinedNodeGroupException(
                    nodeGroup.getName().toString());
            DEBUG.exception(e1);
            DEBUG.exit(METHOD_NAME);
            throw e1;
        }
        catch (MxPersistentDataException exMxPersistentData)
        {
            MxNodeGroupPersistenceException ngpe =
                new MxNodeGroupPersistenceException(exMxPersistentData,
                    4,
                    nodeGroup.getName().toString());
            DEBUG.exception(ngpe);
            DEBUG.exit(METHOD_NAME);
            throw ngpe;
        }

        dispatchEvent(
                OBJECT_MODIFIED_EVENT,
                nodeGroup);

        DEBUG.exit(METHOD_NAME);

        return;
    }

// ---------------------------------------------------------------------

    /**
     * Resolve a list of nodes to their object IDs...so this will remove
     * inconsistencies in node objectID/GUIDs.
     *
     * @param nodeIDList List of nodes to resolve
     *
     * @return List of resolved object IDs
     */
    private List resolveNodeIDList(Collection nodeIDList)
    {
        // Nodes the node manager does not know are dropped, so the result can be shorter than the
        // input.
        Collection nodeList = ourNodeManager.listObjectsByID(nodeIDList);
        List nodeObjectIDList = new ArrayList();
        Iterator iter = nodeList.iterator();

        while (iter.hasNext())
        {
            MxNode node = (MxNode)iter.next();
            MxObjectID nodeObjectID = node.getObjectID();
            nodeObjectIDList.add(nodeObjectID);
        }

        return nodeObjectIDList;
    }


    public void verifyRemovable(MxObjectID objectID)
        throws MxInvalidOperationException
    {
        if ((ourAllNodesGroupID != null) &&
            ourAllNodesGroupID.equals(objectID))
        {
            // The two built-in groups can never be removed; code 0 marks removal and code 1 marks
            // modification.
            throw new MxInvalidNodeGroupOperationException(0);
        }
        else if ((ourCMSGroupID != null) &&
            ourCMSGroupID.equals(objectID))
        {
            throw new MxInvalidNodeGroupOperationException(0);
        }
        return;
    }


    protected void verifyModifyable(MxObjectID objectID)
        throws MxInvalidOperationException
    {
        // All Nodes group
        if ((ourAllNodesGroupID != null) &&
            ourAllNodesGroupID.equals(objectID))
        {
            // Normal modifications of the built-in groups are refused; their membership changes
            // only through the built-in populate and event paths.
            throw new MxInvalidNodeGroupOperationException(1);
        }
        else if ((ourCMSGroupID != null) &&
            ourCMSGroupID.equals(objectID))
        {
            throw new MxInvalidNodeGroupOperationException(1);
        }
        return;
    }

    private void addBuiltInGroupMembers(MxNodeGroup nodeGroup, MxObjectID cmsOID, boolean hasCMS)
    {
        final String METHOD_NAME="addBuiltInGroupMembers(MxNodeGroup,MxObjectID,boolean)";
        DEBUG.enter(METHOD_NAME);

        // The member list is cleared first, so repopulating rebuilds it from the node manager's
        // current node list and never leaves stale entries.
        nodeGroup.setMemberNodes(new MxMemberNode[0]);
        List allNodes = ourNodeManager.listObjectIDs();
        Iterator iter = allNodes.iterator();
        while (iter.hasNext())
        {
            MxObjectID nodeID = (MxObjectID)iter.next();
            // With hasCMS false, every node except the CMS is added. With hasCMS true, only the
            // CMS node is added, and the loop stops once it is found. If cmsOID is null, no node
            // equals it, so the CMS group stays empty.
            if (!nodeID.equals(cmsOID))
            {
                if (!hasCMS)
                {
                    DEBUG.log("adding " + nodeID.getObjectName()
                              + " to built-in group");
                    nodeGroup.addMemberObject(nodeID);
                }
            }
            else
            {
                if (hasCMS)
                {
                    DEBUG.log("adding " + nodeID.getObjectName()
                              + " to built-in group");
                    nodeGroup.addMemberObject(nodeID);
                    break;
                }
            }
        }

        DEBUG.exit(METHOD_NAME);
    }

    private void populateBuiltInNodeGroup(MxObjectID groupOID, MxObjectID cmsOID,
                                          boolean hasCMS)
    {
        final String METHOD_NAME="populateBuiltInNodeGroup(String,"
                               + " MxObjectID,MxObjectID,boolean)";
        DEBUG.enter(METHOD_NAME);

        try
        {
            MxNodeGroup nodeGroup = read(groupOID);
            addBuiltInGroupMembers(nodeGroup, cmsOID, hasCMS);
            // unconditionallyModify is used because the built-in groups would be refused by
            // verifyModifyable through the normal path.
            super.unconditionallyModify(nodeGroup);
        }
        catch (MxUndefinedObjectException exUndefinedObject)
        {
            assert(false);
        }
        catch (MxPersistentDataException exPersistentData)
        {
            DEBUG.exception(exPersistentData);
        }
        catch (MxInvalidObjectException exInvalidObject)
        {
            assert(false);
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * This method attempts to add a built-in group to the repository and the
     * local cache.
     *
     * @param defaultName the name of the built-in group
     * @param description the description of the built-in group
     * @return the object ID of the built-in group
     */
    private MxObjectID addBuiltInNodeGroup(String defaultName, String description)
    {
        final String METHOD_NAME="addBuiltInNodeGroup(String, String)";
        DEBUG.enter(METHOD_NAME);

        MxNodeGroupName groupName = null;
        try
        {
            groupName = new MxNodeGroupName(defaultName);
        }
        catch (MxInvalidNodeGroupNameException ex)
        {
            assert(false);
        }
        catch (MxInvalidGroupNameException ex)
        {
            assert(false);
        }

        // The group is looked up by name, so an existing built-in group is reused on every start
        // and only created when it is absent.
        MxNodeGroup nodeGroup = (MxNodeGroup) readObject(groupName);
         if (nodeGroup == null)
        {
            try
            {
            	nodeGroup = new MxNodeGroup();
            	nodeGroup =
                      (MxNodeGroup) initializeDefaultObject(
                                        nodeGroup, defaultName, description);
                this.add(nodeGroup);
                nodeGroup = (MxNodeGroup) readObject(groupName);
            }
            catch (MxNodeGroupPersistenceException exNodeGroupPersistence)
            {
                // If creation fails on persistence, nodeGroup is left non-null and not stored, and
                // its object ID is still returned.
                DEBUG.exception(exNodeGroupPersistence);
            }
            catch (MxObjectException exObject)
            {
                assert(false);
            }
        }

        DEBUG.exit(METHOD_NAME);
        // If the lookup and the creation both fail, nodeGroup is null here and this line throws a
        // NullPointerException.
        return(nodeGroup.getObjectID());
    }

    /**
     * This method receives a notification event, in the form of an MxEvent
     * object, from the MxNodeManager.  The MxNodeManager will send a
     * notification every time a node gets added to or removed from the
     * repository.
     *
     * @param event the received event
     *          - Should be an MxEvent object containing one of the following:
     *            -- OBJECT_ADDED_EVENT containing an MxNode as the payload
     *            -- OBJECT_REMOVED_EVENT containing an MxNode as the payload
     */
    synchronized public void processEvent(MxEvent event)
    {
        final String METHOD_NAME = "processEvent(MxEvent)";
        DEBUG.enter(METHOD_NAME);

        assert (event != null);

        MxEventType_t type = event.getEventType();

        Object source = event.getSource();

        MxNode node = null;

        // Keep the All Managed Systems group in step with added and
        // removed nodes.
        if ((event.getPayload() != null) &&
                (event.getPayload() instanceof MxNode))
        {
            DEBUG.log("Processing MxNode object.");

            MxNodeGroup nodeGroup = null;
            try
            {
                if (type.equals(MxEventType_t.Values.OBJECT_ADDED_EVENT))
                {
                    DEBUG.log("Processing OBJECT_ADDED_EVENT event.");
                    node = (MxNode)event.getPayload();

                    // Additions are ignored until initializeBuiltinNodeGroups has set the CMS ID,
                    // and the CMS node itself never joins All Managed Systems.
                    if ((ourCMSOID != null) &&
                        !ourCMSOID.equals(node.getObjectID()))
                    {
                        nodeGroup = read(ourAllNodesGroupID);
                        DEBUG.log ("All nodes guid: " + ourAllNodesGroupID.getGUID()
                                   + "read GUID:" + nodeGroup.getObjectID().getGUID()
                                   + " luid: " + nodeGroup.getLUID());
                        addNodeGroupMember(node.getObjectID(), nodeGroup);
                    }
                }
                else if (type.equals(MxEventType_t.Values.OBJECT_REMOVED_EVENT))
                {
                    DEBUG.log("Processing OBJECT_REMOVED_EVENT event.");
                    node = (MxNode)event.getPayload();

                    // remove a deleted node from the All Managed Systems group
                    if ((ourCMSOID != null) && (node != null) &&
                        !ourCMSOID.equals(node.getObjectID()))
                    {
                        nodeGroup = read(ourAllNodesGroupID);
                        DEBUG.log ("All nodes guid: " + ourAllNodesGroupID.getGUID()
                                   + "read GUID:" + nodeGroup.getObjectID().getGUID()
                                   + " luid: " + nodeGroup.getLUID());
                        removeNodeGroupMember(node.getObjectID(), nodeGroup);
                    }
                }
            }
            catch (MxUndefinedObjectException ex)
            {
                assert(false);
            }
            catch (MxNodeGroupPersistenceException ex)
            {
                // Ignored
            }
            catch (MxInvalidObjectException ex)
            {
                assert(false);
            }
        }
        else
        {
            // Unexpected event payload or source
            DEBUG.error("Node group mgr has event from unknown src ");
            // This branch assumes the event source is non-null.
            DEBUG.error("Source " + source.getClass()
                    + " event " + ourNodeManager.getClass());
            DEBUG.error("Sourcename " + source.getClass().getName()
                    + " event " + ourNodeManager.getClass().getName());
        }

        DEBUG.exit(METHOD_NAME);
    }

}
