package com.hp.mx.core.nodegroupmanager;

import java.io.Serializable;
import java.util.List;

/**
 * The changes an update of a node group from its collection makes (or made) to the group's
 * members, as lists of node object IDs: the members no longer in the collection (removed), the
 * collection nodes not yet members (added) and the members that stay. It is computed by
 * MxNodeGroupController.computeChangesListsForNodeGroupUpdate and MxNodeGroupManager.modify,
 * and sent to the portal to show the changes.
 */
public class NodeGroupComputedChanges implements Serializable
{
    /**
     * The class is Serializable for the trip to the portal, so the lists and the IDs in them must
     * be serializable too.
     */
    private List myNodeIdsNoLongerUsed;
    private List myNodeIdsOnlyInCollection;
    private List myNodesNotChanging;

    /**
     * @param nodeIdsNoLongerUsed the IDs of the members that leave the group.
     * @param nodeIdsOnlyInCollection the IDs of the nodes that join the group.
     * @param nodesNotChanging the IDs of the members that stay.
     */
    public NodeGroupComputedChanges(List nodeIdsNoLongerUsed, List nodeIdsOnlyInCollection,
        List nodesNotChanging)
    {
        // The lists are stored as given, neither copied nor checked for null; later changes to a
        // passed list show through the getters.
        myNodeIdsNoLongerUsed = nodeIdsNoLongerUsed;
        myNodeIdsOnlyInCollection = nodeIdsOnlyInCollection;
        myNodesNotChanging = nodesNotChanging;
    }

    /** @return the IDs of the members that leave the group (removed nodes). */
    public List getNodeIdsNoLongerUsed()
    {
        return myNodeIdsNoLongerUsed;
    }

    public void setNodeIdsNoLongerUsed(List nodeIdsNoLongerUsed)
    {
        myNodeIdsNoLongerUsed = nodeIdsNoLongerUsed;
    }

    /** @return the IDs of the collection nodes that join the group (added nodes). */
    public List getNodeIdsOnlyInCollection()
    {
        return myNodeIdsOnlyInCollection;
    }

    public void setNodeIdsOnlyInCollection(List nodeIdsOnlyInCollection)
    {
        myNodeIdsOnlyInCollection = nodeIdsOnlyInCollection;
    }

    /** @return the IDs of the members that stay in the group. */
    public List getNodesNotChanging()
    {
        // This list has no setter; only the constructor sets it.
        return myNodesNotChanging;
    }
}
