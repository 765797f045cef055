package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.tools.identification.DeviceIdentificationData;

/**
 * A node relationship (association) handler. NodeAssociationsManager creates the handler classes
 * registered for a node's type through a constructor taking the MxNode, and lets them detect,
 * load, rebuild and clean up that node's associations.
 */
public interface AssociationDataHandlerIfc
{
    /**
     * @return the associations of the node the handler was created for
     */
    NodeAssociations getNodeAssociations();

    /**
     * Rebuilds the node's associations (and container trees) from the stored association rows.
     */
    NodeAssociations loadAssociationDataFromDb(MxNode node);

    /**
     * Detects the associations of a freshly identified node and stores them.
     */
    void getAssociationData(MxNode node, DeviceIdentificationData idInfo);

    /**
     * Removes the node's associations of this handler's kind.
     */
    void cleanUpAssociationData(MxNode node);

    /**
     * The association type this instance works on, as registered for the handler.
     */
    void setAssociationType(String associationType);

    /**
     * Rebuilds the container tree after an association between main and other was set from outside
     * (for example through the SOAP API).
     *
     * @return the associations to store, null to store nothing
     */
    NodeAssociations buildContainerTree(NodeAssociations myAssoc, MxNode main, MxNode other);

    /**
     * @return the text shown for the association type in lists, "" for the default
     */
    String getUIStringToDisplayInList(String associationType, String language);

    /**
     * @return whether associations of the type are shown in lists
     */
    boolean shouldBeInList(String associationType);
}
