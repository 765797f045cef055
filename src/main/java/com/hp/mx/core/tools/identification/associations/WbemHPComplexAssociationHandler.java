package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.tools.identification.DeviceIdentificationData;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;

/**
 * Associates nPartitions (and vPar monitors running on an nPartition) with their complex, from the
 * nodes the WBEM identification put into the identification data: the "complex" container node
 * and, for horizontal discovery, the "npar" nodes of the same complex.
 *
 * The complex is kept in the database as a node of type "Complex" found by its unique identifier
 * (added when missing, renamed when the identification names it differently); a partition gets a
 * "NodeToComplex" association to it and a place in the complex's association tree. The other
 * partitions of the complex are added and associated only when nPar horizontal discovery is
 * enabled (global setting nparDisc_enabled_state "checked").
 */
public class WbemHPComplexAssociationHandler
{
    /**
     * This one type links both partitions and vPar monitors to their complex.
     */
    public static final String NODE_TO_COMPLEX_ASSOCIATION_TYPE = "NodeToComplex";

    private static final String COMPLEX_TYPE = "Complex";
    private static final String ID_STATE_COMPLEX = "complex";
    private static final String ID_STATE_NPAR = "npar";

    private static DebugSubsystem debugOutput = new DebugSubsystem(WbemHPComplexAssociationHandler.class);

    /**
     * Associates an nPartition with its complex and, with horizontal discovery on, the complex
     * with all its other partitions.
     *
     * @param nParNode the identified partition, stored in the database
     * @param nodeAssocMgr the node associations manager
     * @param nParNodeAssoc the partition's associations
     * @param idInfo the identification data of the partition
     * @param srcEventObject the handler on whose behalf the association is made
     * @return true when the partition was associated with its complex
     */
    public static boolean assocateToAComplex(MxNode nParNode, NodeAssociationsManager nodeAssocMgr,
            NodeAssociations nParNodeAssoc, DeviceIdentificationData idInfo, Object srcEventObject)
    {
        // A missing argument is logged and gives false, with nothing stored.
        if (nParNode == null || nodeAssocMgr == null || nParNodeAssoc == null || idInfo == null)
        {
            debugOutput.warning("WbemHPComplexAssociationHandler.assocateToAComplex() - premature exit: a required parameter is null");
            return false;
        }

        // The complex is resolved and stored first. A complex without a unique identifier, or one
        // that cannot be stored, ends the call before any association is made.
        MxNode complexNode = getComplexInDB(nParNode, idInfo);
        if (complexNode == null)
        {
            return false;
        }

        // Here the partition's associations are passed and the complex side is null. The
        // horizontal loop below passes them the other way round.
        if (!AssociationHandlerUtility.setupTheAssociation(complexNode, null, nParNode, nParNodeAssoc,
                nodeAssocMgr, NODE_TO_COMPLEX_ASSOCIATION_TYPE, false))
        {
            return false;
        }
        // The tree is updated only after the association succeeded.
        AssociationHandlerUtility.updateAssociationUITree(complexNode, nParNode, nodeAssocMgr);
        debugOutput.fine("nPar " + nParNode.getDeviceNameStandard() + " associated to complex "
            + complexNode.getDeviceNameStandard());

        // Horizontal discovery runs only once this partition is associated. Nothing it skips
        // changes the true returned here.
        if (isNParHorizontalDiscoveryEnabled())
        {
            associateComplexToAllNParsInThisComplex(complexNode, nodeAssocMgr, idInfo, srcEventObject);
        }
        return true;
    }

    /**
     * Associates the vPar monitor (vPar host) of a vPar guest with the complex the monitor's
     * nPartition belongs to.
     *
     * @param vParHostNode the vPar monitor, stored in the database
     * @param vParGuestNode the vPar guest whose identification found the complex
     * @param nodeAssocMgr the node associations manager
     * @param idInfo the identification data of the vPar guest
     * @param srcEventObject the handler on whose behalf the association is made
     * @return the complex node, null when the monitor is not on a complex or the association failed
     */
    public static MxNode associateVParMonToComplex(MxNode vParHostNode, MxNode vParGuestNode,
            NodeAssociationsManager nodeAssocMgr, DeviceIdentificationData idInfo, Object srcEventObject)
    {
        if (vParHostNode == null || vParGuestNode == null || nodeAssocMgr == null || idInfo == null)
        {
            debugOutput.warning("WbemHPComplexAssociationHandler.associateVParMonToComplex() - premature exit: a required parameter is null");
            return null;
        }

        MxNode complexNode = getComplexInDB(vParGuestNode, idInfo);
        if (complexNode == null)
        {
            return null;
        }

        // A monitor with no held associations gets a new empty set instead of ending the call.
        NodeAssociations vParHostNodeAssoc = nodeAssocMgr.getNodeAssociations(vParHostNode.getDeviceKey(), true);
        if (vParHostNodeAssoc == null)
        {
            vParHostNodeAssoc = new NodeAssociations(vParHostNode.getDeviceKey());
        }
        if (!AssociationHandlerUtility.setupTheAssociation(complexNode, null, vParHostNode, vParHostNodeAssoc,
                nodeAssocMgr, NODE_TO_COMPLEX_ASSOCIATION_TYPE, false))
        {
            return null;
        }
        AssociationHandlerUtility.updateAssociationUITree(complexNode, vParHostNode, nodeAssocMgr);
        debugOutput.fine("vPar monitor " + vParHostNode.getDeviceNameStandard() + " associated to complex "
            + complexNode.getDeviceNameStandard());
        return complexNode;
    }

    /**
     * Horizontal nPar discovery: adds every partition the identification data lists for the complex
     * (found by unique identifier, added when missing) and associates it with the complex. A
     * partition that cannot be stored or associated is skipped.
     *
     * @param complexNode the complex, stored in the database
     * @param nodeAssocMgr the node associations manager
     * @param idInfo identification data holding the complex's partitions as "npar" nodes
     * @param srcEventObject the handler on whose behalf the association is made
     */
    public static void associateComplexToAllNParsInThisComplex(MxNode complexNode, NodeAssociationsManager nodeAssocMgr,
            DeviceIdentificationData idInfo, Object srcEventObject)
    {
        if (complexNode == null || nodeAssocMgr == null || idInfo == null)
        {
            return;
        }
        ArrayList<MxNode> nParNodes = idInfo.getListOfNodesByType(ID_STATE_NPAR);
        // With no "npar" nodes in the data there is nothing to add.
        if (nParNodes == null || nParNodes.isEmpty())
        {
            return;
        }

        NodeAssociations complexNodeAssoc = nodeAssocMgr.getNodeAssociations(complexNode.getDeviceKey(), true);
        for (int i = 0; i < nParNodes.size(); i++)
        {
            MxNode nParNode = nParNodes.get(i);
            // A partition without a unique identifier cannot be matched to a stored node, so it is
            // skipped.
            if (nParNode == null || nParNode.getUniqueIdentifier() == null)
            {
                continue;
            }
            // The stored node replaces the identified one, so the type and subtype below are set
            // on the stored copy. It is then updated rather than added a second time.
            MxNode nodeInDB = AssociationHandlerUtility.isTargetNodeExistsInDBByUID(nParNode.getUniqueIdentifier(), true);
            if (nodeInDB != null)
            {
                nParNode = nodeInDB;
            }
            nParNode.setDeviceType("Server");
            nParNode.addDeviceSubType(NodeSubTypeMapper.NPAR_SUBTYPE.toString());
            if (nodeInDB == null)
            {
                nParNode = AssociationHandlerUtility.addNodeToDBWithUID(nParNode);
            }
            else
            {
                nParNode = AssociationHandlerUtility.updateNodeToDBWithUID(nParNode);
            }
            // A partition that could not be added or updated is skipped. The rest of the complex's
            // partitions are still handled.
            if (nParNode == null)
            {
                continue;
            }
            // The manager may hold no associations for the complex yet, so an empty set is created
            // on first use.
            if (complexNodeAssoc == null)
            {
                complexNodeAssoc = new NodeAssociations(complexNode.getDeviceKey());
            }
            if (!AssociationHandlerUtility.setupTheAssociation(complexNode, complexNodeAssoc, nParNode, null,
                    nodeAssocMgr, NODE_TO_COMPLEX_ASSOCIATION_TYPE, true))
            {
                continue;
            }
            AssociationHandlerUtility.updateAssociationUITree(complexNode, nParNode, nodeAssocMgr);
            // The set is read again after each association, so the next partition starts from the
            // manager's current copy, which includes the partition just linked.
            complexNodeAssoc = nodeAssocMgr.getNodeAssociations(complexNode.getDeviceKey(), true);
        }
    }

    /**
     * The complex named by the member's identification data, as stored in the database: found by
     * its unique identifier and renamed to the identified name when they differ, or added.
     *
     * @return the stored complex, null when the data names none or it cannot be stored
     */
    private static MxNode getComplexInDB(MxNode memberNode, DeviceIdentificationData idInfo)
    {
        MxNode complexNode = AssociationHandlerUtility.getContainerNodeFromDeviceIdentificationData(
            memberNode, idInfo, ID_STATE_COMPLEX);
        if (complexNode == null)
        {
            return null;
        }
        String complexUID = complexNode.getUniqueIdentifier();
        // An empty identifier is treated like a missing one. The member then stays unassociated.
        if (complexUID == null || complexUID.length() == 0)
        {
            debugOutput.warning("Complex " + complexNode.getDeviceNameStandard() + " of "
                + memberNode.getDeviceNameStandard() + " has no unique identifier; it cannot be looked up");
            return null;
        }

        MxNode nodeInDB = AssociationHandlerUtility.isTargetNodeExistsInDBByUID(complexUID, false);
        if (nodeInDB != null)
        {
            String identifiedName = complexNode.getDeviceNameStandard();
            // The names are compared ignoring case, so a name that differs only in case is not
            // renamed. A null identified name keeps the stored one.
            if (identifiedName != null && !identifiedName.equalsIgnoreCase(nodeInDB.getDeviceNameStandard()))
            {
                // renameMxNode runs only when changeNodeName returned a node. A null from either
                // call becomes the method's result, and the caller then stops.
                nodeInDB = AssociationHandlerUtility.changeNodeName(nodeInDB, identifiedName);
                if (nodeInDB != null)
                {
                    nodeInDB = AssociationHandlerUtility.renameMxNode(nodeInDB);
                }
            }
            return nodeInDB;
        }

        // A complex has no address of its own; it is managed through its partitions over WBEM.
        complexNode.setDeviceType(COMPLEX_TYPE);
        complexNode.clearAllIPs();
        complexNode.addProtocolSupport(MgmtProtoType_t.WBEM_PROTO, "1.0");
        complexNode.setSnoozeTime(0);
        MxNode added = AssociationHandlerUtility.addNodeToDBWithUID(complexNode);
        if (added == null)
        {
            debugOutput.warning("Complex " + complexNode.getDeviceNameStandard() + " could not be added");
        }
        return added;
    }

    private static boolean isNParHorizontalDiscoveryEnabled()
    {
        // A missing setting reads as "NOT", which means disabled. The compare ignores case, so
        // "Checked" also enables discovery.
        return GlobalSettings.getProperty("nparDisc_enabled_state", "NOT").equalsIgnoreCase("checked");
    }
}
