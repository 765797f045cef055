/*
 * Builds and maintains a NodeToCluster association between a discovered Serviceguard member server
 * and a virtual cluster node that has no IP addresses. getAssociationData is the entry point. It
 * runs areAllPreconditionsMet, and when any check fails it hands off to
 * cleanUpAssociationDataForThisNodeAndAnyOrphan. When the checks pass,
 * associateSGMemberToSGCluster asks getVirtualClusterNode to find or create the cluster record; up
 * to four database lookups run in order (by UID, by name with UID, by plain name, by sanitised
 * name) before a new node is added through updateClusterNodeInfo. It then links member to cluster,
 * refreshes the UI tree, copies the member's Cluster-SG status to the cluster, and reloads the
 * inherited myNodeRelationships field from the inherited myNodeRelationshipManager.
 */
package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxDuplicateNodeException;
import com.hp.mx.core.nodemanager.MxInvalidIPAddressException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxInvalidNodeOperationException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.tools.identification.DeviceIdentificationData;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxStatusMapping;

import java.util.Locale;
import java.util.ResourceBundle;

/**
* This class generates container Association records based on WBEM
* information from an OS instance that is part of a cluster.  
* The container and members will have Cluster-SG profiles.
*
*/
public class WbemHPSGAssociationHandler extends BaseNodeRelationshipHandler {
    
    /**
     * Association type key passed to every relationship-manager and utility call in this class, so
     * creating, loading and deleting all act on the same set of NodeToCluster records.
     */
    public final static String NODE_TO_CLUSTER_ASSOCIATION_TYPE = "NodeToCluster";
    private static DebugSubsystem debugOutput = new DebugSubsystem(WbemHPVMAssociationHandler.class);
    /**
     * Fallback UID used when naming a cluster node whose unique identifier is null or empty.
     */
    private static String DEFAULT_SG_CLUSTER_UID = new String("SVGUARDGUID1");
    /**
     * Fallback cluster name used when the ClusterName client attribute is null or empty; joined
     * with "_" and the default UID it yields "HPServGuard__SVGUARDGUID1", with two underscores
     * because this value already ends in one.
     */
    private static String DEFAULT_SG_CLUSTER_NAME = new String("HPServGuard_");
    
    private static int RETRIEVE_BY_NONE = 0;
    private static int RETRIEVE_BY_UID_ONLY = 1;
    private static int RETRIEVE_BY_NAME_PLUS_UID = 2;
    private static int RETRIEVE_BY_NAME_ONLY = 3;
    
    /**
    * Constructor
    */
    public WbemHPSGAssociationHandler() {
    }
    
    /**
    * Constructor
    */
    public WbemHPSGAssociationHandler(MxNode node) {
        // The discovered node is handed to BaseNodeRelationshipHandler; the no-argument
        // constructor above calls the base class's no-argument constructor implicitly.
        super(node);
    }
    
    /**
    * Delete all the NodeToCluster associations for both this Node (as be parent) and as a child.
    */
    public void cleanUpAssociationData(MxNode node)
    {
        // A null node has no device key to delete by, so nothing is removed.
        if(node == null)
        {
            return;
        }
        
        // Removes the NodeToCluster entries held for this device key, both those where the node is
        // parent and those where it is child, as the Javadoc above describes.
        myNodeRelationshipManager.deleteBothEntriesForThisDeviceAndAssocType(node.getDeviceKey(), NODE_TO_CLUSTER_ASSOCIATION_TYPE);
        
    }

    
    /**
    * Clean up for a failed discovery.  Remove any existing associations for this node to its cluster
    * if it is no longer an SG member, and remove any orphaned node of this association type.
    */
     public void cleanUpAssociationDataForThisNodeAndAnyOrphan(MxNode notSGMemberNode, 
                                                      DeviceIdentificationData idInfo)
                                                                                                                            
    {
        // Called from getAssociationData after a precondition fails; a null node or null idInfo
        // makes the whole cleanup a no-op, including the orphan removal at the end.
        if (notSGMemberNode == null) {
            return;
        }
        // idInfo is only used for orphan removal, yet a null value also skips this node's own
        // cleanup. The subtype test below reduces to "the subtype list lacks the Serviceguard
        // member subtype", since an empty list trivially lacks it. So a node still tagged as a
        // member keeps its association even when it failed another check, such as the global WBEM
        // setting.
        if (idInfo == null) {
            return;
        }        
        /*
        * Only if this device is no longer SG member then clean up this NodeToCluster association
        */
        
        if (notSGMemberNode.getDeviceSubTypes().isEmpty() ||
            !notSGMemberNode.getDeviceSubTypes().isEmpty() && 
             !notSGMemberNode.getDeviceSubTypes().contains(NodeSubTypeMapper.HPSGCLUSTERMEMBER_SUBTYPE.toString()))
        {
            /*
            * This is NOT Service Guard member, so clean up the NodeToCluster assoc for this node
            */
            AssociationHandlerUtility.cleanUpAssociationByAssocType(notSGMemberNode, myNodeRelationshipManager, NODE_TO_CLUSTER_ASSOCIATION_TYPE);
        }
        
        // Runs whether or not this node's own association was removed, so orphaned nodes of the
        // NodeToCluster type, as the utility defines them, are looked for on every
        // failed-precondition pass.
        AssociationHandlerUtility.removeOrphanNodeFromThisAssociationType(myNodeRelationshipManager, idInfo, NODE_TO_CLUSTER_ASSOCIATION_TYPE);
        
    }

    
    /**
    * Check through all the preconditions for the SG Cluster association handler:
    */
    private boolean areAllPreconditionsMet(MxNode node, DeviceIdentificationData idInfo) {
        
        // Neither argument is null-checked here, so callers must pass a non-null node and idInfo.
        // The checks run in a fixed order and stop at the first failure: cluster flag, working
        // address, global WBEM setting, node WBEM support, then device type and subtype.
        String strAttribValue = idInfo.getIdAttribute("IsInSGCluster");
        // The flag passes only when it equals "yes" ignoring case, so "YES" or "Yes" pass while
        // "true", "1" or a missing attribute fail.
        if(strAttribValue == null || strAttribValue.compareToIgnoreCase("yes") != 0)
        {
            // Every failure branch logs at fine level with the node's name, address, key and UID,
            // so a rejected node can be picked out of the debug log.
            debugOutput.fine("\n" +
                             "********************************************************\n" +
                             "WbemHPSGAssociationHandler.areAllPreconditionsMet()\n" +
                             "reason = The following node does not have \"IsInSGCluster\" attribute defined:\n" +
                             "\tnode name   = " + node.getDeviceNameStandard() + "\n" +
                             "\tnode IP     = " + node.getWorkingAddress() + "\n" +                             
                             "\tnode DB key = " + node.getDeviceKey() + "\n" +
                             "\tnode UID    = " + node.getUniqueIdentifier() + "\n" +                             
                             "********************************************************" );
            return false;
        }
        
        // A node with no working address is rejected before the global settings or protocol
        // support are consulted.
        if (node.getWorkingAddress() == null) {
            debugOutput.fine("\n" +
                             "********************************************************\n" +
                             "WbemHPSGAssociationHandler.areAllPreconditionsMet()\n" +
                             "reason = No IP address found" + "\n" +
                             "\tnode name   = " + node.getDeviceNameStandard() + "\n" +
                             "\tnode IP     = " + node.getWorkingAddress() + "\n" +                                                          
                             "\tnode DB key = " + node.getDeviceKey() + "\n" +
                             "\tnode UID    = " + node.getUniqueIdentifier() + "\n" +                             
                             "********************************************************" );
            return false;
        }
        //check to see if WBEM is enabled globally
        if (!GlobalSettings.getProperty("wbemEnableState","enabled").equals("enabled"))
        {
            // Reached when the wbemEnableState setting is anything other than exactly "enabled",
            // with "enabled" given to getProperty as its second argument; the comparison uses
            // equals, so "Enabled" also counts as disabled.
            debugOutput.fine("\n" +
                             "********************************************************\n" +
                             "WbemHPSGAssociationHandler.areAllPreconditionsMet()\n" +
                             "reason = WBEM is not enabled globally.\n" +                            
                             "\tnode name   = " + node.getDeviceNameStandard() + "\n" +
                             "\tnode IP     = " + node.getWorkingAddress() + "\n" +                                                          
                             "\tnode DB key = " + node.getDeviceKey() + "\n" +
                             "\tnode UID    = " + node.getUniqueIdentifier() + "\n" +                             
                             "********************************************************" );
            return false;
        }
        
        // Even with WBEM enabled globally, the node itself must report WBEM_PROTO support.
        if (node.getIsProtocolSupported(MgmtProtoType_t.WBEM_PROTO)== false){

            debugOutput.fine("\n" +
                             "********************************************************\n" +
                             "WbemHPSGAssociationHandler.areAllPreconditionsMet()\n" +
                             "reason = The following node does not support WBEM.\n" +                            
                             "\tnode name   = " + node.getDeviceNameStandard() + "\n" +
                             "\tnode IP     = " + node.getWorkingAddress() + "\n" +                                                          
                             "\tnode DB key = " + node.getDeviceKey() + "\n" +
                             "\tnode UID    = " + node.getUniqueIdentifier() + "\n" +                             
                             "********************************************************" );
            return false;
        }
        
        // here we know that this device has "IsInSGCluster" attribute 
        if (node.getDeviceType().equals("Server") && 
            node.getDeviceSubTypes().contains(NodeSubTypeMapper.HPSGCLUSTERMEMBER_SUBTYPE.toString()))
        {
            // Success needs the device type to equal "Server" exactly and the subtype list to
            // contain the Serviceguard cluster-member subtype; a "yes" IsInSGCluster attribute
            // alone is not enough.
            return true;
        }
        else
        {
            debugOutput.fine("\n" +
                             "********************************************************\n" +
                             "WbemHPSGAssociationHandler.areAllPreconditionsMet()\n" +
                             "reason = This node is not SG member.\n" +                            
                             "\tnode name   = " + node.getDeviceNameStandard() + "\n" +
                             "\tnode IP     = " + node.getWorkingAddress() + "\n" +                                                          
                             "\tnode DB key = " + node.getDeviceKey() + "\n" +
                             "\tnode UID    = " + node.getUniqueIdentifier() + "\n" +                             
                             "********************************************************" );            
            // A device lacking the member subtype or the "Server" type ends here; the cleanup step
            // in getAssociationData then decides whether its existing association is removed.
            return false;
        }        
        
    }

    /**
     * set the cluster node client attribute with the newest SG version found among its members
     * @param current clusterNode which could be partially populated
     * @param current memberNode member node
     * @result clusterNode with updated client attribute
     */    
    private MxNode updateSGVersion(MxNode clusterNode, MxNode memberNode) {
        // Null inputs return the cluster node exactly as passed, which may itself be null.
        if ((clusterNode == null) || (memberNode == null)) {
            debugOutput.warning("\n" +
                                "********************************************************\n" +
                                "WbemHPSGAssociationHandle.updateSGVersion() - premature exit\n" + 
                                "reason = one of the REQUIRED parameters to this API is null.\n" +
                                "         Hence, the \"SGuardVersion\" client attribute found in\n" +
                                "         cluster node cannot be checked to reflect the latest\n" +
                                "         SG version found in all of its members\n" +
                                "********************************************************" );                                
            return clusterNode;
        }
        
        // get this particular member node's SG version if found
        String strMemberNodeSGVer = memberNode.getClientAttribute("SGuardVersion");
        // A member with no SGuardVersion attribute contributes nothing, and the cluster keeps
        // whatever version it already holds.
        if (strMemberNodeSGVer == null) {
            return clusterNode;
        }
        else {
            // look at existing cluster node client attribute
            String strClusterNodeSGVer= clusterNode.getClientAttribute("SGuardVersion");
            if (strClusterNodeSGVer == null) {
                // The first version recorded for a cluster is copied from the member as-is,
                // without trimming.
                clusterNode.setClientAttribute("SGuardVersion", strMemberNodeSGVer);
            }
            else {
                // found in both member node and cluster node client attribute            
                strMemberNodeSGVer = strMemberNodeSGVer.trim();
                // Both values are trimmed before comparing, so leading or trailing spaces don't
                // affect the ordering.
                strClusterNodeSGVer = strClusterNodeSGVer.trim();
                // if the member's version is newer than the cluster's, replace it
                if (strClusterNodeSGVer.compareToIgnoreCase(strMemberNodeSGVer) < 0) {
                    // "Newer" means greater by case-insensitive string comparison, not numeric
                    // parsing. Cluster "A.11.18" against member "A.11.20" first differs at the
                    // second-to-last character, 1 < 2, so the member's value replaces the
                    // cluster's. Equal values leave the cluster unchanged.
                    clusterNode.setClientAttribute("SGuardVersion", strMemberNodeSGVer);                    
                }
            }
        }
        
        // Returns the same object it was given, changed in place when a version was set.
        return clusterNode;
        
    }
            
    /**
     * set the cluster node identity and other attributes associated with it
     * @param current clusterNode which could be partially populated
     * @param current memberNode member node
     * @result clusterNode updated clusterNode
     */
    private MxNode updateClusterNodeInfo(MxNode clusterNode, MxNode memberNode, MxNode nodeInDB) {
        // Takes the cluster node built from identification data, the member that seeds it, and an
        // optional existing database record. It returns the node read back from the database after
        // the write, or null on any failure.
        String strClusterUniqueID = null;
        String strClusterName     = null;

        // if the node is already in DB, go with that one
        if ((clusterNode == null) || (memberNode == null)) {
            debugOutput.warning("\n" +
                                "********************************************************\n" +
                                "WbemHPSGAssociationHandler.updateClusterNodeInfo() - premature exit\n" + 
                                "reason = one of the REQURIED parameters passed to this function is null\n" +
                                "********************************************************" );        
            // A null cluster or member node aborts before any database work.
            return null;
        }        
        else {
            if (nodeInDB != null) {
                // When a database record exists, all updates below apply to that record instead of
                // the freshly built node, and it is written back with modifyNode rather than
                // addNode.
                clusterNode = nodeInDB;
            }
        }
        
        // set the device type and sub-types
        if (clusterNode.getDeviceType().equals("Cluster")&&
            clusterNode.getDeviceSubTypes().contains("HP Serviceguard")) {
            //no update is necessary, since a cluster and sg
        }
        else 
        {
            // Forces type "Cluster" and adds the "HP Serviceguard" subtype whenever either is
            // missing, so a record found by name or UID ends up classified as a Serviceguard
            // cluster.
            clusterNode.setDeviceType("Cluster");
            clusterNode.addDeviceSubType("HP Serviceguard");                
        }
        
        // check to set SG version
        clusterNode = updateSGVersion(clusterNode, memberNode);
        
        // update the database with the following information
        clusterNode.addProtocolSupport(MgmtProtoType_t.WBEM_PROTO, "1.0");
        // The cluster flag and the WBEM 1.0 protocol entry (set just above) are applied on every
        // call, whether the record is new or existing, and so is the snooze time of 0 set next.
        clusterNode.setClientAttribute("isThisACluster", "yes");
        clusterNode.setSnoozeTime(0);

        // set its OS type to be the native OS of the member
        ResourceBundle resourceBundle = ResourceBundle.getBundle("com.hp.clustermonitor.identification.ServiceguardIdentification",Locale.getDefault());

        // getBundle above throws MissingResourceException if the bundle is absent, and getString
        // does the same for a missing key; neither is caught in this method.
        String strMemberOSType = memberNode.getOSType();
        if (strMemberOSType != null)
        {
            if (strMemberOSType.equalsIgnoreCase("HPUX")||strMemberOSType.equalsIgnoreCase("HP-UX"))
            {
                // "HPUX" and "HP-UX", in any letter case, select the same Serviceguard display
                // string.
                clusterNode.setOSNameStr(resourceBundle.getString("HPServiceGuard"));                
            }
            else
            {
                // Any other non-null OS type, such as "Windows", leaves the OS name string
                // untouched; only a null OS type gets the Unknown label.
                if (strMemberOSType.equalsIgnoreCase("LINUX"))
                {
                    clusterNode.setOSNameStr(resourceBundle.getString("HPServiceGuard4Linux"));                    
                }                
            }

        }
        else
        {
            clusterNode.setOSNameStr(resourceBundle.getString("HPServiceGuardUnknown"));            
        }
        
        // add or update this virtual container node in the database
        strClusterUniqueID = clusterNode.getUniqueIdentifier();
        // Identity is captured before the write so the node can be read back afterwards: by
        // normalised UID when one exists, otherwise by node or host name.
        strClusterName     = clusterNode.getDeviceNameStandard();
        // Every exception caught below logs both nodes and sets clusterNode to null, so callers
        // see null for any add, modify or read-back failure.
        try {
            if (nodeInDB == null) {
                // A fresh MxCoreTransaction is created for each write; no transaction is shared
                // across calls in this class.
                MxNodeController.getDefaultControllerNoEx().addNode(new MxCoreTransaction(), clusterNode);
            }
            else {
                MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), clusterNode, false);
            }
            // now get this node's new information back from the database
            if (strClusterUniqueID != null) {
                // Reading back replaces the in-memory object with the stored copy, so the caller
                // works with persisted state rather than the object it built.
                clusterNode = MxNodeController.getDefaultControllerNoEx().getNodeByNormUniqueIDENT(strClusterUniqueID);
            }
            else {
                clusterNode = MxNodeController.getDefaultController().getNodeByNodeOrHostName(strClusterName);
            }
            
        }
        catch (MxInvalidTransactionException ex)
        {
            debugOutput.exception("\n********************************************************\n" +
                                  "WbemHPSGAssociationHandle.updateClusterNodeInfo() - MxInvalidTransactionException\n" + 
                                  "\tcluster node name   = " + clusterNode.getDeviceNameStandard() + "\n" +
                                  "\tcluster node DB key = " + clusterNode.getDeviceKey() + "\n" +
                                  "\tcluster node UID    = " + clusterNode.getUniqueIdentifier() + "\n" +                             
                                  "\tmember node name    = " + memberNode.getDeviceNameStandard() + "\n" +
                                  "\tmember node IP      = " + memberNode.getWorkingAddress() + "\n" +                              
                                  "\tmember node DB key  = " + memberNode.getDeviceKey() + "\n" +
                                  "\tmember node UID     = " + memberNode.getUniqueIdentifier() + "\n" +                             
                                  "********************************************************" );        

            // The null result makes getVirtualClusterNode return null, and
            // associateSGMemberToSGCluster then skips the association entirely.
            clusterNode = null;
        }        
        catch (MxDuplicateNodeException ex)
        {
            debugOutput.exception("\n********************************************************\n" +
                                  "WbemHPSGAssociationHandle.updateClusterNodeInfo() - MxDuplicateNodeException\n" + 
                                  "\tcluster node name   = " + clusterNode.getDeviceNameStandard() + "\n" +
                                  "\tcluster node DB key = " + clusterNode.getDeviceKey() + "\n" +
                                  "\tcluster node UID    = " + clusterNode.getUniqueIdentifier() + "\n" +                             
                                  "\tmember node name    = " + memberNode.getDeviceNameStandard() + "\n" +
                                  "\tmember node IP      = " + memberNode.getWorkingAddress() + "\n" +                              
                                  "\tmember node DB key  = " + memberNode.getDeviceKey() + "\n" +
                                  "\tmember node UID     = " + memberNode.getUniqueIdentifier() + "\n" +                             
                                  "********************************************************" );        

            clusterNode = null;
        }
        catch (MxInvalidNodeOperationException ex)
        {
            debugOutput.exception("\n********************************************************\n" +
                                  "WbemHPSGAssociationHandle.updateClusterNodeInfo() - MxInvalidNodeOperationException\n" + 
                                  "\tcluster node name   = " + clusterNode.getDeviceNameStandard() + "\n" +
                                  "\tcluster node DB key = " + clusterNode.getDeviceKey() + "\n" + 
                                  "\tcluster node UID    = " + clusterNode.getUniqueIdentifier() + "\n" +                              
                                  "\tmember node name    = " + memberNode.getDeviceNameStandard() + "\n" +
                                  "\tmember node IP      = " + memberNode.getWorkingAddress() + "\n" +                             
                                  "\tmember node DB key  = " + memberNode.getDeviceKey() + "\n" +
                                  "\tmember node UID     = " + memberNode.getUniqueIdentifier() + "\n" +                             
                                  "********************************************************" );        

            clusterNode = null;
        }
        catch (MxUndefinedNodeException ex)
        {
            debugOutput.exception("\n********************************************************\n" +
                                  "WbemHPSGAssociationHandle.updateClusterNodeInfo() - MxInvalidNodeOperationException\n" + 
                                  "\tcluster node name   = " + clusterNode.getDeviceNameStandard() + "\n" +
                                  "\tcluster node DB key = " + clusterNode.getDeviceKey() + "\n" + 
                                  "\tcluster node UID    = " + clusterNode.getUniqueIdentifier() + "\n" +                              
                                  "\tmember node name    = " + memberNode.getDeviceNameStandard() + "\n" +
                                  "\tmember node IP      = " + memberNode.getWorkingAddress() + "\n" +                             
                                  "\tmember node DB key  = " + memberNode.getDeviceKey() + "\n" +
                                  "\tmember node UID     = " + memberNode.getUniqueIdentifier() + "\n" +                             
                                  "********************************************************" );        

            clusterNode = null;
        }
        catch (MxObjectPersistenceException ex)
        {
            debugOutput.exception("\n********************************************************\n" +
                                  "WbemHPSGAssociationHandle.updateClusterNodeInfo() - MxObjectPersistenceException\n" + 
                                  "\tcluster node name   = " + clusterNode.getDeviceNameStandard() + "\n" +
                                  "\tcluster node DB key = " + clusterNode.getDeviceKey() + "\n" + 
                                  "\tcluster node UID    = " + clusterNode.getUniqueIdentifier() + "\n" +                              
                                  "\tmember node name    = " + memberNode.getDeviceNameStandard() + "\n" +
                                  "\tmember node IP      = " + memberNode.getWorkingAddress() + "\n" +                             
                                  "\tmember node DB key  = " + memberNode.getDeviceKey() + "\n" +
                                  "\tmember node UID     = " + memberNode.getUniqueIdentifier() + "\n" +                             
                                  "********************************************************" );        

            clusterNode = null;
        }
        catch (MxInvalidIPAddressException ex)
        {
            debugOutput.exception("\n********************************************************\n" +
                                  "WbemHPSGAssociationHandle.updateClusterNodeInfo() - MxInvalidIPAddressException\n" + 
                                  "\tcluster node name   = " + clusterNode.getDeviceNameStandard() + "\n" +
                                  "\tcluster node DB key = " + clusterNode.getDeviceKey() + "\n" + 
                                  "\tcluster node UID    = " + clusterNode.getUniqueIdentifier() + "\n" +                              
                                  "\tmember node name    = " + memberNode.getDeviceNameStandard() + "\n" +
                                  "\tmember node IP      = " + memberNode.getWorkingAddress() + "\n" +                             
                                  "\tmember node DB key  = " + memberNode.getDeviceKey() + "\n" +
                                  "\tmember node UID     = " + memberNode.getUniqueIdentifier() + "\n" +                             
                                  "********************************************************" );        

            clusterNode = null;
        }
        catch (MxInvalidNodeNameException ex)
        {
            debugOutput.exception("\n********************************************************\n" +
                                  "WbemHPSGAssociationHandle.updateClusterNodeInfo() - MxInvalidNodeNameException\n" + 
                                  "\tcluster node name   = " + clusterNode.getDeviceNameStandard() + "\n" +
                                  "\tcluster node DB key = " + clusterNode.getDeviceKey() + "\n" + 
                                  "\tcluster node UID    = " + clusterNode.getUniqueIdentifier() + "\n" +                              
                                  "\tmember node name    = " + memberNode.getDeviceNameStandard() + "\n" +
                                  "\tmember node IP      = " + memberNode.getWorkingAddress() + "\n" +                             
                                  "\tmember node DB key  = " + memberNode.getDeviceKey() + "\n" +
                                  "\tmember node UID     = " + memberNode.getUniqueIdentifier() + "\n" +                             
                                  "********************************************************" );        

            clusterNode = null;
        }
        catch (MxException ex)
        {
            debugOutput.exception("\n********************************************************\n" +
                                  "WbemHPSGAssociationHandle.updateClusterNodeInfo() - MxException\n" + 
                                  "\tcluster node name   = " + clusterNode.getDeviceNameStandard() + "\n" +
                                  "\tcluster node DB key = " + clusterNode.getDeviceKey() + "\n" + 
                                  "\tcluster node UID    = " + clusterNode.getUniqueIdentifier() + "\n" +                              
                                  "\tmember node name    = " + memberNode.getDeviceNameStandard() + "\n" +
                                  "\tmember node IP      = " + memberNode.getWorkingAddress() + "\n" +                             
                                  "\tmember node DB key  = " + memberNode.getDeviceKey() + "\n" +
                                  "\tmember node UID     = " + memberNode.getUniqueIdentifier() + "\n" +                             
                                  "********************************************************" );        

            clusterNode = null;
        }
        // Either whatever the read-back returned, or null after a caught exception.
        return clusterNode;
        
    }
 
    /**
     * Update the status of the SG cluster node from the status of this member's Cluster-SG MRO,
     * adding the member's MRO to the cluster node first if it is not there yet.
     * @param containerNode, memberNode
     */ 
     private void updateSGClusterStatus(MxNode clusterNode, MxNode memberNode) {

        // Called only after the association is set up; the cluster's status is taken from this one
        // member's Cluster-SG MRO.
        String strTargetStatus = null;
        CIMOMMRO mroThisMemberInCluster = null;
        CIMOMMRO mroFromMemberNode = null;
        // sanity check-- should not have null input
        if ((clusterNode == null) || (memberNode == null)) {
            debugOutput.warning("\n" +
                                "********************************************************\n" +
                                "WbemHPSGAssociationHandler.updateSGClusterStatus() - premature exit\n" + 
                                "reason = one of the REQURIED parameters passed to this function is null\n" +
                                "********************************************************" );        
            return;
        }

        // First looks for the member's Cluster-SG MRO already attached to the cluster node, so
        // repeated discoveries reuse it instead of attaching it again.
        mroThisMemberInCluster = AssociationHandlerUtility.isContainerHasMemberMAO(clusterNode, memberNode, "Cluster-SG");
        if (mroThisMemberInCluster == null) {
            // The MRO is fetched from the member node itself only when the cluster does not
            // already hold it.
            mroFromMemberNode = AssociationHandlerUtility.getMROWithThisProfile(memberNode, "Cluster-SG");
            // the member must have a Cluster-SG MRO before status can be computed
            if (mroFromMemberNode == null) {
                debugOutput.warning("\n" +
                                    "********************************************************\n" +
                                    "WbemHPSGAssociationHandler.updateSGClusterStatus() - premature exit\n" + 
                                    "reason = no MRO instance found in the this SG member node with\n" +
                                    "         \"Cluster-SG\" profile" + "\n" +
                                    "\tcluster node name   = " + clusterNode.getDeviceNameStandard() + "\n" +
                                    "\tcluster node DB key = " + clusterNode.getDeviceKey() + "\n" +                              
                                    "\tcluster node UID    = " + clusterNode.getUniqueIdentifier() + "\n" +                             
                                    "\tmember node name    = " + memberNode.getDeviceNameStandard() + "\n" +
                                    "\tmember node IP      = " + memberNode.getWorkingAddress() + "\n" +                              
                                    "\tmember node DB key  = " + memberNode.getDeviceKey() + "\n" +
                                    "\tmember node UID     = " + memberNode.getUniqueIdentifier() + "\n" +                             
                                    "********************************************************" );                                        
                // Without a Cluster-SG MRO on the member there is no status source, so the
                // cluster's status is left as it was.
                return;                
            }

            // Attaches the member's MRO to the cluster under the Cluster-SG profile; a null result
            // falls through to the warning branch below.
            mroThisMemberInCluster = AssociationHandlerUtility.addMemberMroToContainer(clusterNode, memberNode, mroFromMemberNode, "Cluster-SG");
        }

        if (mroThisMemberInCluster != null) {
                // set the status for the SG cluster node based on this SG member's status
            strTargetStatus = MxStatusMapping.getNormalizedStatus(memberNode, mroThisMemberInCluster);
            // update the cluster node DB status with the new status
            if (strTargetStatus != null) {
                // The status is normalised from the member and its MRO, then written as the
                // cluster node's database status; a null normalised status skips the write but is
                // still logged.
                MxStatusMapping.updateDatabaseStatus(strTargetStatus,clusterNode);
            }
            debugOutput.fine("\nWbemHPSGAssociationHandler.updateSGClusterStatus()\n" +
                            "reason = the following complex status from an nPar via WBEM:\n" +                            
                            "\tSG cluster status\t  = " + strTargetStatus + "\n" +                             
                            "\tcluster node name    = " + clusterNode.getDeviceNameStandard() + "\n" +
                            "\tcluster node DB key  = " + clusterNode.getDeviceKey() + "\n" +                              
                            "\tcluster node UID     = " + clusterNode.getUniqueIdentifier() + "\n" +                             
                            "\tmember node name     = " + memberNode.getDeviceNameStandard() + "\n" +
                            "\tmember node IP       = " + memberNode.getWorkingAddress() + "\n" +                              
                            "\tmember node DB key   = " + memberNode.getDeviceKey() + "\n" +
                            "\tmember node UID      = " + memberNode.getUniqueIdentifier() + "\n" +                             
                            "********************************************************" );        
        }
        else {
            debugOutput.warning("\n" +
                                "********************************************************\n" +
                                "WbemHPSGAssociationHandler.updateSGClusterStatus()\n" + 
                                "reason =  cannot create MRO with this SG member MAO and update to the cluster node.\n" +
                                "          Hence, cannot get SG cluster status from this member.\n" +
                                "\tcluster node name    = " + clusterNode.getDeviceNameStandard() + "\n" +
                                "\tcluster node DB key  = " + clusterNode.getDeviceKey() + "\n" +                              
                                "\tcluster node UID     = " + clusterNode.getUniqueIdentifier() + "\n" +                             
                                "\tmember node name     = " + memberNode.getDeviceNameStandard() + "\n" +
                                "\tmember node IP       = " + memberNode.getWorkingAddress() + "\n" +                              
                                "\tmember node DB key   = " + memberNode.getDeviceKey() + "\n" +
                                "\tmember node UID      = " + memberNode.getUniqueIdentifier() + "\n" +                             
                                "********************************************************" );                                        
        }
    }
    
    /**
     * set the cluster node name as desired
     * this function will devise means to only
     * change the node's name if it does not stick
     * to the naming convention of the container node
     * @param current clusterNode which could be partially populated
     * @result clusterNode updated clusterNode
     */
    private MxNode ensureClusterNodeNameProperlyDefined(MxNode clusterNode) {
        
        // Returns the node unchanged when its name already holds the UID after an underscore;
        // otherwise it returns the result of renaming the node to ClusterName + "_" + UID, which
        // may be null.
        if (clusterNode == null) {
            debugOutput.warning("\n" +
                                "********************************************************\n" +
                                "WbemHPSGAssociationHandle.ensureClusterNodeNameProperlyDefined() - premature exit\n" + 
                                "reason = one of the REQURIED parameters passed to this function is null\n" +
                                "********************************************************" );        

            return null;
        }
        // retrieve cluster name that is part of it identity statement
        String strClusterNameFromNode = clusterNode.getDeviceNameStandard().toUpperCase();
        // A null or empty ClusterName attribute falls back to DEFAULT_SG_CLUSTER_NAME.
        String strClusterNameAttib = clusterNode.getClientAttribute("ClusterName");
        if (strClusterNameAttib == null) {
            strClusterNameAttib = new String(DEFAULT_SG_CLUSTER_NAME);
        }
        else if (strClusterNameAttib.compareTo("") == 0) {
            strClusterNameAttib = new String(DEFAULT_SG_CLUSTER_NAME);
        }
        
        // retrieve cluster UID from the UID field 
        String strClusterUID = clusterNode.getUniqueIdentifier();
        // A null or empty UID falls back to DEFAULT_SG_CLUSTER_UID; the fallback is only used to
        // build the name and is not written into the node's UID field here.
        if (strClusterUID == null) {
            strClusterUID = new String(DEFAULT_SG_CLUSTER_UID);
        }
        else if (strClusterUID.compareTo("") == 0) {
            strClusterUID = new String(DEFAULT_SG_CLUSTER_UID);
        }
        
        // check the validity of the node name--must have in node name the clustername+"_"+UID
        int nClusterUIDIdx = strClusterNameFromNode.indexOf(strClusterUID);
        // The node name is upper-cased but the UID is not, so the UID is only found when its
        // letters are already upper case; indexOf("_") finds the first underscore anywhere in the
        // name. Example: name "PAYROLL_ABC123" with UID "ABC123" gives UID index 8 and underscore
        // index 7, and since 7 < 8 the node is kept.
        int nDashIdx = strClusterNameFromNode.indexOf("_");
        if ((nClusterUIDIdx != -1) && (nDashIdx != -1)) {
            if (nDashIdx < nClusterUIDIdx) {
                // A name of "ABC123" alone has no underscore (index -1), and "ABC123_X" has its
                // underscore at 6, after the UID at 0; both fall through to the rename below.
                return clusterNode;
            }
        }
            
        // if get here, then modify the name              
        return AssociationHandlerUtility.changeNodeName(clusterNode, (strClusterNameAttib+"_"+strClusterUID));
        
    }
    
    /**
     * make sure that this fully qualified node with name and UID
     * is a true service guard cluster
     * @param current clusterNode which could be partially populated
     * @result boolean
     */
    private boolean isThisTruelyVirtualSGClusterNode(MxNode testNode) {
        
        // A null node is never treated as a cluster container.
        if (testNode == null) {
            return false;
        }
        if (testNode.getDeviceType().equals("Cluster") &&
            (testNode.getDeviceSubTypes().contains(NodeSubTypeMapper.SVCGRD_SUBTYPE.toString())) &&
            (testNode.getIPAddressCount() <= 0)) {
                // Accepts a record only when its type is "Cluster", its subtypes include the
                // Serviceguard subtype and it has no IP addresses; a real host sharing the
                // cluster's name or UID is therefore never reused or renamed as the container.
                return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * construct a virtual cluster that houses these SG members
     * @param node with current SG cluster member
     * @param idInfo device identification data collected for this SG cluster member node
     * @result MxNode cluster node representing the SG cluster
     */    
    private MxNode getVirtualClusterNode(MxNode memberNode, 
                                  DeviceIdentificationData idInfo) {
        // Returns the stored cluster node to associate with, or null when none can be found or
        // created.
        MxNode clusterNode = null;
        String strSGClusterNameWithNoAllowedChars = null;
        String strActualClusterName = null;
        String strActualClusterUID = null;
        String strClusterNameWithUID = null;
        String strClusterUIDWithOrWithoutDefaultValue = null;
        MxNode nodeInDB = null;
        
        // sanity check--should not be null valued
        if (memberNode == null || idInfo == null) {
            debugOutput.warning("\n" +
                                "********************************************************\n" +
                                "WbemHPSGAssociationHandle.getVirtualClusterNode() - premature exit\n" + 
                                "reason = one of the REQURIED parameters passed to this function is null\n" +
                                "********************************************************" );        
            // With either argument null, no lookup or creation happens.
            return null;
        }

        // This INFO block and the next are logged at warning level, so they appear whenever
        // warnings are enabled.
        debugOutput.warning("\n" +
                            "********************************************************\n" +
                            "WbemHPSGAssociationHandle.getVirtualClusterNode() - INFO\n" + 
                            "\tmember node name      = " + memberNode.getDeviceNameStandard() + "\n" +
                            "\tmember node IP        = " + memberNode.getWorkingAddress() + "\n" +                              
                            "\tmember node DB key    = " + memberNode.getDeviceKey() + "\n" +
                            "\tmember node UID       = " + memberNode.getUniqueIdentifier() + "\n" +                             
                            "********************************************************" );
        
        // The candidate cluster node is built by the utility from the member and its
        // identification data under the "sgcluster" key; its name, UID and ClusterName attribute
        // drive the searches below.
        clusterNode = AssociationHandlerUtility.getContainerNodeFromDeviceIdentificationData(memberNode, idInfo, "sgcluster");
        if (clusterNode == null) {
            debugOutput.warning("\n" +
                                "********************************************************\n" +
                                "WbemHPSGAssociationHandle.getVirtualClusterNode() - premature exit\n" + 
                                "reason = cannot get instance of MxNode representing SG cluster node\n" + 
                                "         from DeviceIdentificationData obeject using \"sgcluster\" attribute\n" +
                                "\tmember node name   = " + memberNode.getDeviceNameStandard() + "\n" +
                                "\tmember node IP     = " + memberNode.getWorkingAddress() + "\n" +                              
                                "\tmember node DB key = " + memberNode.getDeviceKey() + "\n" +
                                "\tmember node UID    = " + memberNode.getUniqueIdentifier() + "\n" +                             
                                "********************************************************" );        

            return null;
        }
        
        // retrieve the name attribute to display in case of changes
        strActualClusterName = clusterNode.getClientAttribute("ClusterName");
        // The plain cluster name, with DEFAULT_SG_CLUSTER_NAME as fallback, is read before
        // normalisation; the name checks in cases 1, 3 and 4 use it.
        if (strActualClusterName == null) {
            strActualClusterName = new String(DEFAULT_SG_CLUSTER_NAME);
        }
        else if (strActualClusterName.compareTo("") == 0) {
            strActualClusterName = new String(DEFAULT_SG_CLUSTER_NAME);
        }
        
        // retrieve the UID attribute to display in case of changes
        strActualClusterUID = clusterNode.getUniqueIdentifier();
    
        debugOutput.warning("\n" +
                            "********************************************************\n" +
                            "WbemHPSGAssociationHandle.getVirtualClusterNode() - INFO\n" + 
                            "cluster node name   \t   = " + strActualClusterName + "\n" +
                            "cluster node name UID   = " + strActualClusterUID + "\n" +
                            "\tmember node name      = " + memberNode.getDeviceNameStandard() + "\n" +
                            "\tmember node IP        = " + memberNode.getWorkingAddress() + "\n" +                              
                            "\tmember node DB key    = " + memberNode.getDeviceKey() + "\n" +
                            "\tmember node UID       = " + memberNode.getUniqueIdentifier() + "\n" +                             
                            "********************************************************" );
        

        // always ensure that cluster node name has UID as part of its name
        clusterNode = ensureClusterNodeNameProperlyDefined(clusterNode);
        
        // A null from the rename step aborts, so no database search runs with a name that lacks
        // the UID.
        if (clusterNode == null) {
            debugOutput.warning("\n" +
                                "********************************************************\n" +
                                "WbemHPSGAssociationHandle.getVirtualClusterNode() - premature exit\n" + 
                                "reason = cannot ensure that cluster node name has UID append as part of its name\n" + 
                                "         from DeviceIdentificationData obeject using \"sgcluster\" attribute\n" +
                                "\tcluster name via ID = " + strActualClusterName + "\n" +
                                "\tcluster UID         = " + strActualClusterUID + "\n" +
                                "\tmember node name    = " + memberNode.getDeviceNameStandard() + "\n" +
                                "\tmember node IP      = " + memberNode.getWorkingAddress() + "\n" +                              
                                "\tmember node DB key  = " + memberNode.getDeviceKey() + "\n" +
                                "\tmember node UID     = " + memberNode.getUniqueIdentifier() + "\n" +                             
                                "********************************************************" );
                                
            return null;
        }
        
        // Read after normalisation, so this is the "name_UID" form used for the case 2 search and
        // for every rename below.
        strClusterNameWithUID = clusterNode.getDeviceNameStandard(); 
        
        // UID to be used for comparison and for assigning new UID
        strClusterUIDWithOrWithoutDefaultValue = clusterNode.getUniqueIdentifier();
        
        // Case #1: search by cluster UID
        nodeInDB = AssociationHandlerUtility.isTargetNodeExistsInDBByUID(strClusterUIDWithOrWithoutDefaultValue, true);
             
        // Case 1 applies only if the record found by UID passes isThisTruelyVirtualSGClusterNode;
        // otherwise the search continues with case 2.
        if (nodeInDB != null) {
             if (isThisTruelyVirtualSGClusterNode(nodeInDB)) {
                 // see if we have to change the container node name
                 if (nodeInDB.getDeviceNameStandard().toUpperCase().indexOf(strActualClusterName.toUpperCase()) == -1) {
                     // Renamed only when the stored name no longer contains the plain cluster
                     // name, compared without regard to case, e.g. stored "OLDNAME_ABC123" against
                     // cluster name "payroll".
                     nodeInDB = AssociationHandlerUtility.renameThisNode(nodeInDB, strClusterNameWithUID);
                    
                     if (nodeInDB == null) {
                         return null;
                     }
                     // Case 1 returns the record directly without calling updateClusterNodeInfo,
                     // so its type, SG version, OS name and client attributes are not refreshed on
                     // this path.
                     return nodeInDB;
                     
                 }
                 else {
                     // The name already matches, so the stored record is returned as is, again
                     // without a refresh.
                     return nodeInDB;
                 }   
             }
        }
         
         // Case #2: search by the cluster name that has the UID appended
         nodeInDB = AssociationHandlerUtility.isTargetNodeExistsInDBByName(strClusterNameWithUID, true);
         // Case 2: a virtual cluster stored under the "name_UID" form gets this UID written to it,
         // then is refreshed through updateClusterNodeInfo as an existing record.
         if (nodeInDB != null) {
             if (isThisTruelyVirtualSGClusterNode(nodeInDB)) {             
                 // make sure that the associated UID is updated
                 nodeInDB.setUniqueIdentifier(strClusterUIDWithOrWithoutDefaultValue);
                 AssociationHandlerUtility.updateNodeToDBWithUID(nodeInDB);
                  
                 if (nodeInDB == null) {
                     return null;
                 }
                 return updateClusterNodeInfo(clusterNode, memberNode, nodeInDB);
             }
         }
         
         // Case #3: container was discovered before WITHOUT UID,
         // search by the plain cluster name
         nodeInDB = AssociationHandlerUtility.isTargetNodeExistsInDBByName(strActualClusterName, true);
         // Case 3 handles a container stored under the plain cluster name; it is adopted only when
         // its own UID is null or empty, so a cluster already holding a different UID is left
         // alone.
         if (nodeInDB != null) {
             if (isThisTruelyVirtualSGClusterNode(nodeInDB)) {
                 // make sure there is no UID for this container, then its safe to update it
                 if ((nodeInDB.getUniqueIdentifier() == null) ||
                     (nodeInDB.getUniqueIdentifier().compareTo("") == 0)) {
                     // The UID is set first and the rename writes both changes back, before
                     // updateClusterNodeInfo refreshes the remaining fields.
                     nodeInDB.setUniqueIdentifier(strClusterUIDWithOrWithoutDefaultValue);
                     // write this node back to database with its new name
                     nodeInDB = AssociationHandlerUtility.renameThisNode(nodeInDB, strClusterNameWithUID);
                     
                     if (nodeInDB == null) {
                         return null;
                     }
                     return updateClusterNodeInfo(clusterNode, memberNode, nodeInDB);
                 }                                 
             }
         }
         
         // If a plain-name node exists but case 3 did not adopt it, because it is not virtual or
         // already has a UID, case 4 is skipped and nodeInDB is cleared, which leads to a new
         // cluster node being added below.
         if (nodeInDB != null) {
             // a node with the plain cluster name exists but is not usable as the container
             nodeInDB = null;
         }
         else {
             // Case #4: search by the cluster name with disallowed characters replaced by "_"
             strSGClusterNameWithNoAllowedChars = strActualClusterName.replaceAll("[\\s[^a-zA-Z0-9~_.\\.\\-]]", "_");
             
             // Case 4 searches a sanitised name in which whitespace and every character outside
             // letters, digits, '~', '_', '.' and '-' becomes "_"; for example "SG Cluster#1"
             // becomes "SG_Cluster_1".
             nodeInDB = AssociationHandlerUtility.isTargetNodeExistsInDBByName(strSGClusterNameWithNoAllowedChars, true);
             
             if (nodeInDB != null) {
                 // Same adoption rule as case 3: only a virtual cluster with no UID is taken over
                 // and renamed to the name_UID form.
                 if (isThisTruelyVirtualSGClusterNode(nodeInDB)) {
                     // make sure there is no UID for this container, then its safe to update it
                     if ((nodeInDB.getUniqueIdentifier() == null) ||
                         (nodeInDB.getUniqueIdentifier().compareTo("") == 0)) {
                         nodeInDB.setUniqueIdentifier(strClusterUIDWithOrWithoutDefaultValue);
                         // write this node back to database with its new name
                         nodeInDB = AssociationHandlerUtility.renameThisNode(nodeInDB, strClusterNameWithUID);
                         
                         if (nodeInDB == null) {
                             return null;
                         }
                         return updateClusterNodeInfo(clusterNode, memberNode, nodeInDB);
                     }                                 
                 }
             }
         }
         
         // Reached with null when nothing usable was found, or when case 3's node was rejected, so
         // a new node is added through updateClusterNodeInfo's addNode path.
         if (nodeInDB == null) 
        {
            // add to this new virtual log node to the system
            nodeInDB = updateClusterNodeInfo(clusterNode, memberNode, nodeInDB);
        }
         else {
             // A case 4 match that was rejected leaves nodeInDB non-null; it is cleared and null
             // is returned, so no cluster is created or associated on this pass.
             nodeInDB = null;
         }
         
         return nodeInDB;        
    }
    
    /**
    * construct the association of a cluster and its member node
    * this case is for SG cluster discovery where the cluster node 
    * will be a virtual node with no IP addresses
    * @param node with current SG cluster member
    * @param nodeAssocs current node's association data
    * @param idInfo device identification data collected for this SG cluster member node
    * @result void
    */
    private void associateSGMemberToSGCluster(MxNode memberNode, 
                                             NodeAssociations memberNodeAssocs, 
                                             DeviceIdentificationData idInfo) {

        // Runs only after getAssociationData's preconditions pass; memberNodeAssocs is the
        // inherited myNodeRelationships field.
        MxNode clusterNode = null;
        if ((memberNode == null) || (memberNodeAssocs == null) || (idInfo == null)) {
            debugOutput.warning("\n" +
                                "********************************************************\n" +
                                "WbemHPSGAssociationHandle.associateSGMemberToSGCluster() - premature exit\n" + 
                                "reason = one of the REQURIED parameters passed to this function is null\n" +
                                "********************************************************" );        
            return;
        }
        
        // look for the cluster record in the database, or create it
        clusterNode = getVirtualClusterNode(memberNode, idInfo);    
        
        // A null cluster node means lookup and creation both failed; no association is attempted
        // and no status is copied.
        if (clusterNode == null) {
            return;            
        }
        else {
            // now set up the association
            if (!AssociationHandlerUtility.setupTheAssociation(clusterNode, 
                                                               null,
                                                               memberNode, 
                                                               memberNodeAssocs, 
                                                               myNodeRelationshipManager, 
                                                               NODE_TO_CLUSTER_ASSOCIATION_TYPE,
                                                               false))
            {
                // The null second argument and false flag are passed as shown to the utility; a
                // false return means the member and cluster were not linked.
                debugOutput.warning("\n" +
                                    "********************************************************\n" +
                                    "WbemHPSGAssociationHandle.associateSGMemberToSGCluster() - premature exit\n" + 
                                    "reason = setting up the association failed for SG member to its cluster node\n" +
                                    "\tcluster node name   = " + clusterNode.getDeviceNameStandard() + "\n" +
                                    "\tcluster node DB key = " + clusterNode.getDeviceKey() + "\n" +
                                    "\tcluster node UID    = " + clusterNode.getUniqueIdentifier() + "\n" +                             
                                    "\tmember node name    = " + memberNode.getDeviceNameStandard() + "\n" +
                                    "\tmember node DB key  = " + memberNode.getDeviceKey() + "\n" +
                                    "\tmember node UID     = " + memberNode.getUniqueIdentifier() + "\n" +                             
                                    "********************************************************" );        
                // The UI tree update, status copy and association reload that follow all assume
                // the link exists, so a failed setup skips all three. The reload keeps
                // myNodeRelationships matching the database for the next call to
                // getAssociationData, which passes that field back in.
                return;
            }
        }
        
        //update the tree information
        AssociationHandlerUtility.updateAssociationUITree(clusterNode, 
                                                          memberNode,
                                                          myNodeRelationshipManager);
                                                              
        
        // update this SG cluster status based on the SG member status
        updateSGClusterStatus(clusterNode, memberNode);

        // reload this member node's associations into memory
        myNodeRelationships = myNodeRelationshipManager.getNodeAssociations(memberNode.getDeviceKey(), true);
    }
    
    /**
    * If all preconditions are met, associate this SG member node to its SG cluster node;
    * otherwise clean up its NodeToCluster association and any orphaned cluster node.
    * 
    * @param node The {@link MxNode} being discovered
    * @param idInfo The {@link DeviceIdentificationData} for the {@link MxNode} being discovered
    * @return void
    */
    public void getAssociationData(MxNode node,
                            DeviceIdentificationData idInfo)
    {  
        // node must be non-null here because both the checks and this log message dereference it.
        if (areAllPreconditionsMet(node, idInfo) == false)
        {
            debugOutput.fine("\n" +
                             "********************************************************\n" +
                             "WbemHPSGAssociationHandle.getAssociationData()\n" +
                             "reason = areAllPreconditionsMet() API return false\n" +
                             "\tnode name      = " + node.getDeviceNameStandard() + "\n" +
                             "\tnode IP        = " + node.getWorkingAddress() + "\n" +                                                     
                             "\tnode DB key    = " + node.getDeviceKey() + "\n" +
                             "\tnode UID       = " + node.getUniqueIdentifier() + "\n" +                             
                             "********************************************************" );

            // clean up nodetocluster association for this node
            // only if this is no longer a SG member and clean up any orphan
            // cluster nodes if they exist
            cleanUpAssociationDataForThisNodeAndAnyOrphan(node, idInfo);
            // After cleanup no association is attempted for this node.
            return;
        }
        
        // Passes the inherited myNodeRelationships as the member's current association data; after
        // a successful link that field is replaced with a fresh load.
        associateSGMemberToSGCluster(node, myNodeRelationships, idInfo);

     }
    
    /**
    * Load the NodeToCluster associations of this node from the database.
    */   
    public NodeAssociations loadAssociationDataFromDb(MxNode node) 
    {
        // Delegates with this handler's association type, so only NodeToCluster records are loaded
        // for the node.
        return AssociationHandlerUtility.loadAssociationDataFromDb( node, myNodeRelationshipManager, NODE_TO_CLUSTER_ASSOCIATION_TYPE );
        
    }

    /**
     * The type is fixed to NODE_TO_CLUSTER_ASSOCIATION_TYPE, so the argument is ignored.
     */
    public void setAssociationType(String associationType)
    {
        // not used.
    }

    public String getUIStringToDisplayInList(String associationType, String language)
    {
        // An empty string is returned for every association type and language.
        return "";
    }
    
    public boolean shouldBeInList(String associationType)
    {
        // Every association type is reported as belonging in the list.
        return true;
    }
    
    public NodeAssociations  buildContainerTree( NodeAssociations myAssoc, MxNode myTopContainer, MxNode thisNode )
    {
        // Returns the given associations unchanged; myTopContainer and thisNode are not consulted.
        return myAssoc;
    }
    
}
