package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.utilities.wbem.MxWBEMConnect;

/**
 * One virtual machine detection algorithm over WBEM (HPVM, vPars). WbemHPVirtualMachinesMain
 * creates the listed classes (public no-argument constructor), asks each what the node is and lets
 * the one that recognizes it build the host/guest associations.
 */
public interface AnyWbemHPVirtualMachineAlgorithmIfc
{
    /**
     * @param bCleanUpAssociation its first element is set true when the node's associations of
     *        this type are to be cleaned up
     * @return 5 when the node is a virtual machine host, 6 when it is a guest, any other value when
     *         the node is neither for this algorithm
     */
    int isNodeThisHPVirtualMachineType(MxNode node, MxWBEMConnect mxWbemConnect, boolean[] bCleanUpAssociation);

    /**
     * Associates a host node with its guests.
     *
     * @return the host's associations after the change
     */
    NodeAssociations associateHostToGuests(MxNode hostNode, NodeAssociations hostNodeAssociation, MxWBEMConnect mxWbemConnect);

    /**
     * Associates a guest node with its host.
     *
     * @return the guest's associations after the change
     */
    NodeAssociations associateGuestToHost(MxNode guestNode, NodeAssociations guestNodeAssociation, MxWBEMConnect mxWbemConnect);
}
