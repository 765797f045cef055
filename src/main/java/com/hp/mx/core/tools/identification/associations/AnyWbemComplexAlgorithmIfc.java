package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.utilities.wbem.MxWBEMConnect;

/**
 * One complex (nPartition) detection algorithm over WBEM. WbemHPComplexMain creates the listed
 * classes (public no-argument constructor) and asks each whether the node belongs to a complex;
 * the one that says yes provides the complex and partition names.
 */
public interface AnyWbemComplexAlgorithmIfc
{
    /**
     * Queries the node and, when it belongs to a complex, fills the names returned by the getters.
     *
     * @param bCleanUpAssociation its first element is set true when the node's complex associations
     *        are to be cleaned up
     * @return true when the node is a partition of a complex
     */
    boolean isNodeBelongToComplex(MxNode node, MxWBEMConnect mxWbemConnect, boolean[] bCleanUpAssociation);

    String getPartitionName();

    String getPartitionNameLabel();

    String getOriginalVirtualMonitorName();

    String getComplexName();

    String getComplexUUID();
}
