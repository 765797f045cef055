package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.nodemanager.MxNode;

/**
 * One cluster detection algorithm over WBEM (ServiceGuard, TruCluster, MSCS, ...). WbemClusterMain
 * creates the classes listed for cluster association (public no-argument constructor) and asks
 * each in turn until one recognizes the node.
 */
public interface AnyWbemClusterAlgorithmIfc
{
    /**
     * Queries the node through the open WBEM connection and remembers the cluster name and type
     * it finds.
     *
     * @return 1 when the node itself is the cluster, 2 when it is a member of the cluster named by
     *         getClusterName, 100 to stop looking with no association, any other value when the
     *         node is not of this cluster type
     */
    int isNodeThisClusterType(MxNode node, QueryRemoteWBEMNode aQueryRemoteWBEMNode);

    /**
     * @return the cluster name found by the last isNodeThisClusterType
     */
    String getClusterName();

    /**
     * @return the cluster type (subtype label) found by the last isNodeThisClusterType
     */
    String getClusterType();
}
