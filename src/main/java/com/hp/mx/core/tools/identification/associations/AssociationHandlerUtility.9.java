package com.hp.mx.core.tools.identification.associations;
import com.hp.mx.core.controllers.DiscoveryController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.DeviceAssociationObject;
import com.hp.mx.core.nodemanager.MxInvalidIPAddressException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.utilities.wbem.MxWBEMConnect;
import com.hp.mx.core.utilities.wbem.MxWBEMUtils;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.utilities.DebugSubsystem;
import java.util.Vector;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;

/**
 * Helpers that clean up container and member associations, rediscover a node,
 * and read WBEM connections, instances and property values.
 */
public class AssociationHandlerUtility {
    private static DebugSubsystem debugOutput = new DebugSubsystem(AssociationHandlerUtility.class);

    /**
     * Removes every association of the given type between the container and its members. This
     * covers the container's tree, both nodes' association lists and the stored rows in each
     * direction. Null inputs or an empty type end the call after a warning, with no change.
     */
    public static void cleanUpContainerNodeAssociationByAssocType(MxNode containerNode,
                                                                  NodeAssociationsManager nodeAssocMgr,
                                                                  String strAssociationType) {
        /* validate inputs */
        if (containerNode   == null ||
            nodeAssocMgr    == null ||
            strAssociationType == null || strAssociationType.compareTo("") == 0) {
            debugOutput.warning( 
                   "\n********************************************************" +
                   "\nAssociationHandlerUtility.cleanUpContainerNodeAssociationByAssocType() - premature exit" +
                   "\nreason  = one of the REQUIRED parameters passed to this function is null" +
                   "\n********************************************************");
            return;
        }

        /*
         * Retrieve the container node key from the specified container node object.
         * Use this key as the basis for retrieving device/node association objects
         * that represent association information for the container node.
         */
        int i = 0;
        // The container's device key is the basis for every lookup and delete below.
        int nContainerKey = containerNode.getDeviceKey();
        Vector vectorMemberNodes = nodeAssocMgr.getDevicesThatHaveAssociations(nContainerKey, false);
        // An empty member list means there is nothing to clean up, so the method returns before
        // any container state is read.
        if (vectorMemberNodes.size() <= 0) {
            debugOutput.warning( 
                   "\n********************************************************" +
                   "\nAssociationHandlerUtility.cleanUpContainerNodeAssociationByAssocType() - premature exit" +
                   "\nreason  = cannot get members' DB keys for the container node for the following" +
                   "\n          association type" +
                   "\n\tAssociation type   = " + strAssociationType +
                   "\n\tcontainer node name   = " + containerNode.getDeviceNameStandard() +
                   "\n\tcontainer node IP     = " + containerNode.getWorkingAddress() +
                   "\n\tcontainer node DB key = " + containerNode.getDeviceKey() +
                   "\n\tcontainer node UID    = " + containerNode.getUniqueIdentifier() +
                   "\n********************************************************");
            return;
        }

        /*
         * Walk through the members list looking for association keys that have the
         * association type being searched for as assigned. Once the target assoc
         * key is located, use the container and member keys to retrieve the full
         * NodeAssociation object for both.
         */
        i = 0;
        NodeAssociations containerNodeAssoc = null;
        DeviceAssociationObject daoMember = null;
        NodeAssociations memberNodeAssoc = null;
        String strAssocType = null;
        // Each pass consumes one member entry, and the list is read once before the loop, so
        // entries removed during the loop are still visited from this snapshot. Members whose type
        // does not match are skipped without any database write.
        while (i < vectorMemberNodes.size()) {
            /*
             * Get containerNodeAssoc from the database inside the loop so that each
             * member's removal works on the current stored state of the container.
             */
            containerNodeAssoc = nodeAssocMgr.getNodeAssociations(nContainerKey, true);

            /* look for the association type that we're looking to remove */
            daoMember = (DeviceAssociationObject)vectorMemberNodes.elementAt(i++);
            strAssocType = daoMember.getAssociationType();
            // The match ignores case, so a stored type of "nodetocomplex" is removed by a request
            // for "NodeToComplex". A member entry with no type never matches.
            if (strAssocType != null && strAssociationType.compareToIgnoreCase(strAssocType) == 0) {
                /*
                 * This stmt indicates that the target member node has been found -
                 * the member that has the association type being searched for.
                 */
                memberNodeAssoc = nodeAssocMgr.getNodeAssociations(daoMember.getDeviceKey(), true);

                /* delete the member's leaf node off the container tree */
                containerNodeAssoc = deleteMemberLeafFromContainerTree(
                                          nContainerKey,
                                          containerNodeAssoc,
                                          containerNode,
                                          memberNodeAssoc,
                                          nodeAssocMgr,
                                          strAssociationType);

                /*
                 * Now remove both the container node and the target member from the associations list of each
                 * node - containerNodeAssoc and memberNodeAssoc. Save each to database to ensure memory
                 * object modification is saved persistently in the DB.
                 */
                containerNodeAssoc.removeTheAssociation(daoMember.getDeviceKey(), strAssociationType);
                // The association is stored on both ends, so each side removes the other's key
                // under the same type. Clearing only one side would leave a one-way link.
                memberNodeAssoc.removeTheAssociation(nContainerKey, strAssociationType);

                // The in-memory removals above are lost unless both objects are written back here.
                nodeAssocMgr.update(containerNodeAssoc);
                nodeAssocMgr.update(memberNodeAssoc);

                /* delete the association in both directions: member to container,
                 * then container to member.
                 */
                nodeAssocMgr.delete(daoMember.getDeviceKey(), nContainerKey, strAssociationType);
                // The association rows are keyed by direction, so both the member-to-container and
                // the container-to-member row must be deleted.
                nodeAssocMgr.delete(nContainerKey, daoMember.getDeviceKey(), strAssociationType);
            }
        }
    }
    
    /**
     * Removes this member's associations of the types "NodeToComplex" and "vParGuestTovParHost",
     * in that order.
     */
    public static void cleanUpAssociationToComplexAndVParMon(MxNode memberNode,
                                                             NodeAssociationsManager nodeAssocMgr) {
        if (memberNode   == null ||
            nodeAssocMgr == null) {
            debugOutput.warning( 
                   "\n********************************************************" +
                   "\nAssociationHandlerUtility.cleanUpAssociationToComplexAndVParMon() - premature exit" +
                   "\nreason  = one of the REQUIRED parameters passed to this function is null" +
                   "\n********************************************************");
        }
        /*
         * Clean up the association to the complex and the virtual partition monitor.
         */
        cleanUpAssociationByAssocType(memberNode, nodeAssocMgr, "NodeToComplex");
        // The second type is cleaned independently of the first, so a member with only one of the
        // two associations is still handled.
        cleanUpAssociationByAssocType(memberNode, nodeAssocMgr, "vParGuestTovParHost");
    }

    /**
     * Put the specified node back to discovery.
     * 
     * @param nodeToRediscover the node to rediscover
     */
    public static void rediscoverThisNode(MxNode nodeToRediscover) {
        // Without a node there is nothing to put back to discovery, so the call ends after a
        // warning.
        if (nodeToRediscover == null) {
            debugOutput.warning( 
                   "\n********************************************************" +
                   "\nAssociationHandlerUtility.rediscoverThisNode() - premature exit" +
                   "\nreason  = one of the REQUIRED parameters passed to this function is null" +
                   "\n********************************************************");
            return;
        }
        
        // This stays null when discovery starts without one of the three caught exceptions. It is
        // set to the exception's name so that a single log entry below covers all three cases.
        String strExceptionType = null;
        
        try {
            boolean bDoIdentification = false;
            // Identification is requested only when the node has at least one IP address. In that
            // case the snooze time is reset to 0 before discovery is started. A node with no
            // addresses is still passed to discovery, but without identification.
            if (nodeToRediscover.getIPAddressCount() > 0) {
                nodeToRediscover.setSnoozeTime(0);
                bDoIdentification = true;
            }
            // Each rediscovery runs in its own new transaction. "ID" and the final false are
            // passed through to the discovery controller unchanged.
            DiscoveryController.getDefaultController().discoverASystem(
                                                       new MxCoreTransaction(),
                                                       nodeToRediscover, 
                                                       bDoIdentification, 
                                                       "ID", 
                                                       false);
        }
        catch (MxInvalidNodeNameException ex) {
            strExceptionType = new String("MxInvalidNodeNameException");
        }
        catch (MxInvalidTransactionException ex) {
            strExceptionType = new String("MxInvalidTransactionException");
        }
        catch (MxInvalidIPAddressException ex) {
            strExceptionType = new String("MxInvalidIPAddressException");
        }
        
        // Failures are only logged here, and the caller gets no indication that rediscovery did
        // not start.
        if (strExceptionType != null) {
            debugOutput.exception( 
                   "\n********************************************************" +
                   "\nAssociationHandlerUtility.rediscoverThisNode() - " + strExceptionType +
                   "\nreason = Attempt to put the follwoing node back to rediscovery failed." +
                   "\n\trediscover node name     = " + nodeToRediscover.getDeviceNameStandard() +
                   "\n\trediscover node IP       = " + nodeToRediscover.getWorkingAddress() +
                   "\n\trediscover node DB key   = " + nodeToRediscover.getDeviceKey() +
                   "\n\trediscover node UID      = " + nodeToRediscover.getUniqueIdentifier() +
                   "\n********************************************************");
        }
        
    }
    
    /**
     * Create a WBEM connection to the WBEM namespace that the targetMRO points to, using the
     * MRO's CIM CS path.
     * 
     * @param targetNode The node associated with the target of the WBEM operation.
     * @param targetMRO The WBEM MRO for the WBEM connection of concern.
     * 
     * @return The connection, or null if no connection could be established.
     */
    public static MxWBEMConnect wbemGetConnection(MxNode targetNode, CIMOMMRO targetMRO) {
        // Returns a connected handle or null, and the caller owns the returned connection. When
        // the connect attempt fails, the handle is disconnected before null is returned, so no
        // half-open connection is handed back.
        boolean bConnectionOK = false;
        MxWBEMUtils wbemUtils = new MxWBEMUtils();
        MxWBEMConnect wbemConnect = new MxWBEMConnect();
        
        debugOutput.enter("AssociationHandlerUtility.wbemConnect()");
        if (targetNode == null || targetMRO == null) {
            debugOutput.exit("AssociationHandlerUtility.wbemConnect() - premature Exit" +
                             "\n\treason - one of the REQUIRED parameters required by this API is NULL");    
            return null;
        }

        /* try to make the connection to the target using the MRO's CIM CS Path */
        bConnectionOK = wbemUtils.connectToCIMOMByMRO(targetNode, targetMRO, wbemConnect);
        if (!bConnectionOK) {
            debugOutput.exit("AssociationHandlerUtility.wbemConnect() - premature Exit" +
                             "\n\t" + "reason - cannot connect target using targets MRO CS Path" +
                             "\n\t" + "target node name       = " + targetNode.getDeviceNameStandard() +
                             "\n\t" + "target node IP         = " + targetNode.getWorkingAddress() + 
                             "\n\t" + "target MRO CIM CS Path = " + targetMRO.getCimCSPath());
            // The handle is released on this path because the caller only ever receives null here.
            wbemConnect.disconnect();
            return null;
        }
        
        return wbemConnect;
    }

    /**
     * Retrieve the WMI instance data that the MRO's CIM CS path points to.
     * Returns null if a parameter is null or the request fails.
     */
    public static CIMInstance wbemGetInstance(MxWBEMConnect mxWbemConnect,
                                              CIMOMMRO nodeMRO,
                                              boolean bLocalOnly,
                                              boolean bIncludeQualifiers,
                                              boolean bIncludeClassOrigin,
                                              String[] strPropertyList) {
        debugOutput.enter("AssociationHandlerUtility.wbemGetInstance()");

        // The MRO is needed for its CIM CS path, which names the instance to fetch.
        if (mxWbemConnect == null || nodeMRO == null) {
            debugOutput.exit("AssociationHandlerUtility.wbemGetInstance() - premature exit" +
                             "\n\treason - One of the required parameters to this API is null.");
            return null;
        }

        CIMInstance cimInstance = null;
        CIMObjectPath cimObjectPath = new CIMObjectPath();

        try {
            // The MRO's CIM CS path is parsed into the object path that identifies the single
            // instance to read.
            cimObjectPath.parse(nodeMRO.getCimCSPath());
            cimInstance = mxWbemConnect.getConnectHandle().getInstance(cimObjectPath,
                                                                       bLocalOnly,
                                                                       bIncludeQualifiers,
                                                                       bIncludeClassOrigin,
                                                                       strPropertyList);
        } catch (CIMException cimEx) {
            // Every CIMException ends in a null return. The messages below only add the error name
            // and the MAO address to the log.
            if (cimEx.equals("CIM_ERR_ACCESS_DENIED"))
                debugOutput.exception("AssociationHandlerUtility.wbemGetInstance() - CIM_ERR_ACCESS_DENIED" +
                                      "\n\tMRO's MAO IP = " + nodeMRO.getMao().getIPAddress());
            else if (cimEx.equals("CIM_ERR_INVALID_NAMESPACE"))
                debugOutput.exception("AssociationHandlerUtility.wbemGetInstance() - CIM_ERR_INVALID_NAMESPACE" +
                                      "\n\tMRO's MAO IP = " + nodeMRO.getMao().getIPAddress());
            else if (cimEx.equals("CIM_ERR_INVALID_PARAMETER"))
                debugOutput.exception("AssociationHandlerUtility.wbemGetInstance() - CIM_ERR_INVALID_PARAMETER" +
                                      "\n\tMRO's MAO IP = " + nodeMRO.getMao().getIPAddress());
            else if (cimEx.equals("CIM_ERR_INVALID_CLASS"))
                debugOutput.exception("AssociationHandlerUtility.wbemGetInstance() - CIM_ERR_INVALID_CLASS" +
                                      "\n\tMRO's MAO IP = " + nodeMRO.getMao().getIPAddress());
            else if (cimEx.equals("CIM_ERR_NOT_FOUND"))
                debugOutput.exception("AssociationHandlerUtility.wbemGetInstance() - CIM_ERR_NOT_FOUND" +
                                      "\n\tMRO's MAO IP = " + nodeMRO.getMao().getIPAddress());
            else if (cimEx.equals("CIM_ERR_NOT_SUPPORTED"))
                debugOutput.exception("AssociationHandlerUtility.wbemGetInstance() - CIM_ERR_NOT_SUPPORTED" +
                                      "\n\tMRO's MAO IP = " + nodeMRO.getMao().getIPAddress());
            else if (cimEx.equals("CIM_ERR_FAILED"))
                debugOutput.exception("AssociationHandlerUtility.wbemGetInstance() - CIM_ERR_FAILED" +
                                      "\n\tMRO's MAO IP = " + nodeMRO.getMao().getIPAddress());
            return null;
        }

        debugOutput.exit("AssociationHandlerUtility.wbemGetInstance()" +
                         "\n\tMRO's MAO IP = " + nodeMRO.getMao().getIPAddress());
        return cimInstance;
    }

    /**
     * Get the value of the specified WMI CIM property from the specified
     * CIM Instance as a string. Returns null if a parameter is null or the
     * instance has no such property.
     */
    public static String wbemGetCIMPropertyValue(CIMInstance cimInstance,
                                                 String strPropertyName) {
        // A null return covers both a missing argument and a property the instance does not have.
        // Callers cannot tell these cases apart.
        if (cimInstance == null || strPropertyName == null) {
            return null;
        }
        CIMProperty cimProperty = cimInstance.getProperty(strPropertyName);
        if (cimProperty == null) {
            return null;
        }
        // The value is returned in its string form, whatever its CIM type.
        return cimProperty.getValue().toString();
    }

    /**
     * Retrieve the value of the specified WMI CIM property from the instance
     * that the specified MRO points to. Returns null if a parameter is null,
     * the instance cannot be read, or the instance has no such property.
     */
    public static String wbemGetCIMPropertyValue(MxWBEMConnect mxWbemConnect,
                                                 CIMOMMRO nodeMRO,
                                                 String strPropertyName) {
        debugOutput.enter("AssociationHandlerUtility.wbemGetCIMPropertyValue()");

        if (mxWbemConnect == null || nodeMRO == null || strPropertyName == null) {
            debugOutput.exit("AssociationHandlerUtility.wbemGetCIMPropertyValue() - premature exit" +
                             "\n\treason - One of the required parameters to this API is null.");
            return null;
        }

        // The instance is read with local-only and class-origin off and qualifiers on. No property
        // list is given, so the named property is looked up on the fetched instance rather than in
        // the request.
        CIMInstance cimInstance = AssociationHandlerUtility.wbemGetInstance(
                mxWbemConnect,
                nodeMRO,
                false,
                true,
                false,
                null);
        // A failed or rejected read has already been logged inside wbemGetInstance, so this only
        // passes the null on.
        if (cimInstance == null) {
            return null;
        }
        String strCIMPropertyValue = AssociationHandlerUtility.wbemGetCIMPropertyValue(
                cimInstance,
                strPropertyName);
        if (strCIMPropertyValue == null) {
            return null;
        }
        return strCIMPropertyValue;
    }
}
