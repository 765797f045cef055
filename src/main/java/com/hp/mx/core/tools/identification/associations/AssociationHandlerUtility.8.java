package com.hp.mx.core.tools.identification.associations;
import com.hp.mx.core.controllers.MpoController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.tools.identification.DeviceIdentificationData;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.core.wmiproxymanager.MxInvalidMpoOperationException;
import com.hp.mx.core.wmiproxymanager.MxUndefinedMpoException;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Handles association cleanup between nodes: removing association records, deleting
 * management-related objects for container and member nodes, and tidying the container's tree structure.
 */
public class AssociationHandlerUtility
{
    /**
     * out-station object to use by the container class to dump trace information
     */
    private static DebugSubsystem debugOutput = new DebugSubsystem(AssociationHandlerUtility.class);

    /**
     * This routine will attempt to remove a member node (or member node leaf) from
     * the tree structure of the container.
     * <BR>Use this routine if:
     * <BR>You just need want to remove a child node from the container node,
     * thus making it orphan. However, if you are NOT in a hurry and would like
     * to nicely remove all association data for this child and container nodes,
     * create an instance of the NodeToNodeAssociations object to the store the
     * associations' data and call removeOneAssociation(). Note, child node will
     * still get removed from the container node; this is just nicer way to do it.
     * @param nContainerDBKey Device key (DB key) of the container; key used to point to record in DB
     * @param containerNodeAssocs Node associations object which will contain association data for the container node
     * @param memberNode MxNode object representing the member node whose association we are removing
     * @param memberNodeAssocs Node associations object which will contain association data for the member node
     * @param nodeAssocMgr Object that performs all the DBMS work
     * @param strAssociationType Type of this association; should be one of the association types supported by this module
     * @return NodeAssociations object containing loaded association data for the container node
     * @category Node associations handler Mpo Methods
     */
    private static NodeAssociations deleteMemberLeafFromContainerTree(int nContainerDBKey, NodeAssociations containerNodeAssocs, MxNode memberNode, NodeAssociations memberNodeAssocs, NodeAssociationsManager nodeAssocMgr, String strAssociationType)
    {
        // IF the following is true, we really can't proceed

        if (nContainerDBKey == -1 || containerNodeAssocs == null || memberNode == null || memberNodeAssocs == null || nodeAssocMgr == null || strAssociationType == null || strAssociationType.compareTo("") == 0)
        {
            debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.deleteMemberLeafFromContainerTree() - premature exit" + "\nreason  = one of the REQUIRED parameters passed to this function is null"
                                + "\n********************************************************");
            // On bad input the container associations are handed back as they came in, possibly
            // null, so callers cannot treat a returned value as proof that anything was removed.
            return containerNodeAssocs;
        }

        // These are the node association trees for the container and member nodes
        DefaultMutableTreeNode containerTreeNode = containerNodeAssocs.getContainerDeviceTree();
        DefaultMutableTreeNode memberTreeNode = memberNodeAssocs.getContainerDeviceTree();

        // Index of the member's tree node within the container's tree, or -1 if they are not related
        int memberTreeNodeIdxForDelete = AssociationHandlerUtility.areTheseNodesRelatedInATree(containerTreeNode, memberTreeNode);

        // If this is the case, the member node's associated container is missing from container; perhaps due to improper deletion.
        if (memberTreeNodeIdxForDelete == -1)
        {
            debugOutput.panic("\n********************************************************" + "\nAssociationHandlerUtility.deleteMemberLeafFromContainerTree() - premature exit"
                                + "\nreason  = The following container and member nodes are not related in terms of TREE node association.\n          HOWEVER, node association does exists between the container and member; just NOT for tree-view."
                                + "\n\tAssociation Type       = " + strAssociationType + "\n\tcontainer node DB key \t= " + nContainerDBKey + "\n\tmember node name   \t= " + memberNode.getDeviceNameStandard() + "\n\tmember node IP     \t= "
                                + memberNode.getWorkingAddress() + "\n\tmember node DB key \t= " + memberNode.getDeviceKey() + "\n\tmember node UID    \t= " + memberNode.getUniqueIdentifier() + "\n********************************************************");
            // Nodes that are associated in the database but not in the tree are logged at panic
            // level and left as they are; the tree is not changed.
            return containerNodeAssocs;
        }
        // OTHERWISE, member NODE is indeed in the container node TREE
        else
        {
            // The member subtree is detached by its index in the container tree; setting the tree
            // back afterwards stores the change on the NodeAssociations object.
            containerTreeNode.remove(memberTreeNodeIdxForDelete);
            containerNodeAssocs.setContainerDeviceTree(containerTreeNode);
        }

        return containerNodeAssocs;
    }

    /**
     * This function will remove specified MRO from the DB.
     * @param mroToRemove MRO to remove
     * @param bRemoveByForce Case of complex/cluster mro removal set to true  - ignores management stamp and removes mro entry(ies) from DB
     * @return True on success, false otherwise
     */
    private static boolean removeMRO(CIMOMMRO mroToRemove, boolean bRemoveByForce)
    {
        if (mroToRemove == null)
        {
            debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.removeMRO() - premature exit"
                                + "\nreason  = one of the REQUIRED parameters passed to this function is null" + "\n********************************************************");
            return false;
        }

        String strException = null;

        String strMRO_NameSpace = mroToRemove.getNameSpace();
        String strMRO_CimCSpath = mroToRemove.getCimCSPath();
        String strMRO_MAO_IP = "";
        if (mroToRemove.getMao() != null)
        {
            strMRO_MAO_IP = mroToRemove.getMao().getIPAddress();
        }
        String strMRO_DBKey = String.valueOf(mroToRemove.getNodeKey());

        try
        {

            // The transaction is created here and not shared with the caller, so each MRO removal
            // stands alone; bRemoveByForce is passed through unchanged and decides whether the
            // management stamp is ignored.
            MpoController.getDefaultController().removeMpo(new MxCoreTransaction(), mroToRemove, bRemoveByForce);
        } catch (MxObjectPersistenceException ex)
        {
            strException = new String("MxObjectPersistenceException");
            // Persistence and undefined-MPO failures return at once without writing the exception
            // trace below; only the transaction and MPO-operation failures reach the log.
            return false;
        } catch (MxUndefinedMpoException ex)
        {
            strException = new String("MxUndefinedMpoException");
            return false;
        } catch (MxInvalidTransactionException ex)
        {
            // No return here: control falls through to the shared trace below, which logs the MRO
            // details and then returns false.
            strException = new String("MxInvalidTransactionException");
        } catch (MxInvalidMpoOperationException ex)
        {
            strException = new String("MxInvalidMpoOperationException");
        }

        // strException is set only by the two catch blocks that do not return, so a non-null value
        // always means one of those two failures happened.
        if (strException != null)
        {
            debugOutput.exception("\n********************************************************" + "\nAssociationHandlerUtility.removeMRO() - " + strException + "\nMRO Namespace\t= " + strMRO_NameSpace + "\nMRO Cim CS Path\t= " + strMRO_CimCSpath + "\nMRO MAO IP addr\t= " + strMRO_MAO_IP
                                  + "\nMRO DB Key \t\t= " + strMRO_DBKey + "\n********************************************************");
            return false;
        }

        return true;
    }

    /**
     * This function will find a CIMOMMRO mro that points to container node of given mro profile and has associated with it IKE that points to member node. Remove specified MRO from the system.
     * <BR>Note 1: MRO cannot be deleted the normal way from the complex PROFILE. Complex MRO can only be deleted from the blade.
     * <BR>Note 2: This function can also be used to remove MRO for complex node from blade by setting force remove flag to TRUE.
     * @param containerNode Container container whose MRO we want to remove
     * @param memberNode Leaf container's MRO's MAO for removal of this MRO will be based on this leaf's IP address
     * @param strMroProfileType Type of MRO we want to delete from container; most common will likely be Complex/Cluster-SG/Partitionable Blade/Workstation (or any other OS class)/Virtual Machine-vPar/Citrix Desktop-Interface
     * @return True on success, false otherwise
     */
    private static boolean removeMROByProfile(MxNode containerNode, MxNode memberNode, String strMroProfileType)
    {
        // IF the following is true, we really can't proceed
        if (containerNode == null || memberNode == null || strMroProfileType == null || strMroProfileType.compareTo("") == 0)
        {
            debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.removeMROByProfile() - premature exit"
                                + "\nreason  = one of the REQUIRED parameters passed to this function is null" + "\n********************************************************");
            return false;
        }

        // Find the container's MRO of this profile whose MAO points to the member node
        CIMOMMRO mroContainer = AssociationHandlerUtility.isContainerHasMemberMAO(containerNode, memberNode, strMroProfileType);
        if (mroContainer == null)
        {
            debugOutput.fine("\n********************************************************" + "\nAssociationHandlerUtility.removeMROByProfile()"
                             + "\nCannot find container's MRO's MAO where MAO's IP address equals" + "\nto member's IP address." + "\ncontainer node\t= " + containerNode.getDeviceNameStandard() + "\ncontainer IP\t\t= " + containerNode.getWorkingAddress()
                             + "\ncontainer DB Key\t= " + containerNode.getDeviceKey() + "\ncontainer UID\t= " + containerNode.getUniqueIdentifier() + "\nmember node\t\t= " + memberNode.getDeviceNameStandard() + "\nmember IP\t\t= "
                             + memberNode.getWorkingAddress() + "\nmember DB Key\t= " + memberNode.getDeviceKey() + "\nmember UID\t\t= " + memberNode.getUniqueIdentifier() + "\nMRO profile\t\t= " + strMroProfileType
                             + "\n********************************************************");
            // Not finding a matching MRO counts as failure, which is why it is logged only at fine
            // level: it may just mean the member was never managed through this container.
            return false;
        }

        // Just for sysout
        String strMRO_NameSpace = mroContainer.getNameSpace();
        String strMRO_CimCSpath = mroContainer.getCimCSPath();
        String strMRO_MAO_IP = "";
        if (mroContainer.getMao() != null)
        {
            strMRO_MAO_IP = mroContainer.getMao().getIPAddress();
        }
        String strMRO_DBKey = String.valueOf(mroContainer.getNodeKey());

        // Delete (unmanage) this MRO from the container
        if (!AssociationHandlerUtility.removeMRO(mroContainer, true))
        {
            debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.removeMROByProfile()"
                                + "\nCannot delete the MRO from the container where MRO's MAO IP address" + "\nequals to memberNode IP address." + "\ncontainer node\t= " + containerNode.getDeviceNameStandard() + "\ncontainer IP\t\t= "
                                + containerNode.getWorkingAddress() + "\ncontainer DB Key\t= " + containerNode.getDeviceKey() + "\ncontainer UID\t= " + containerNode.getUniqueIdentifier() + "\nmember node\t\t= " + memberNode.getDeviceNameStandard()
                                + "\nmember IP\t\t= " + memberNode.getWorkingAddress() + "\nmember DB Key\t= " + memberNode.getDeviceKey() + "\nmember UID\t\t= " + memberNode.getUniqueIdentifier() + "\nMRO Namespace\t= " + strMRO_NameSpace
                                + "\nMRO Cim CS Path\t= " + strMRO_CimCSpath + "\nMRO MAO IP addr\t= " + strMRO_MAO_IP + "\nMRO DB Key \t\t= " + strMRO_DBKey + "\nMRO profile\t\t= " + strMroProfileType + "\n********************************************************");
            return false;
        }

        return true;
    }

    /**
     * This function will remove complex MRO for the member node from the complex node. When node is complex, complex profile mro cannot be removed from the complex node - but it can be manually marked for deletion from DB and node decommissioning will cause this type of MRO to be removed fromDB.
     * <BR>However, when node is blade, complex-profile MRO can be easily deleted from the blade.
     * <BR>This function was written specifically to handle removal of system<--virtualized by-->vpmon<--hosts-->vpar type of associations.
     * <BR>This function deletes MRO from the following containers: parent-vParMon, compex-parentVParMon, complex-vPar; deleting MROs from complex and vPArMon may be necessary.
     * @param memberNode vPar node whose container we want to reset
     * @param nContainerDevKey DB key of the vParMon node (or in other words, DB key of the container)
     * @param nodeAssocMgr Object that manages database work for this function
     * @param strAssociationType Type of this association; should be one of the association types supported by this module
     * @return True on success, false on failure
     */
    public static boolean findAndDeleteContainerMROUsingMemberIP(MxNode memberNode, int nContainerDevKey, NodeAssociationsManager nodeAssocMgr, String strAssociationType)
    {
        // IF the following is true, we really can't proceed

        if (memberNode == null || nContainerDevKey <= 0 || nodeAssocMgr == null || strAssociationType == null || strAssociationType.compareTo("") == 0)
        {
            debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.findAndDeleteContainerMROUsingMemberIP() - premature exit" + "\nreason  = one of the REQUIRED parameters passed to this function is null"
                                + "\n********************************************************");
            return false;
        }

        // Get the container node's MX representation
        MxNode containerNode = AssociationHandlerUtility.getNodeInDBByDeviceKey(nContainerDevKey, true);
        // The container must be loadable from the database, since its MROs are searched through
        // its MxNode.
        if (containerNode == null)
        {
            debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.findAndDeleteContainerMROUsingMemberIP() - premature exit" + "\nreason  = cannot get MxNode representation of the container" + "\nmember node\t\t= "
                                + memberNode.getDeviceNameStandard() + "\nmember IP\t\t= " + memberNode.getWorkingAddress() + "\nmember DB Key\t= " + memberNode.getDeviceKey() + "\nmember UID\t\t= " + memberNode.getUniqueIdentifier()
                                + "\ncontainer DB Key\t= " + nContainerDevKey + "\nAssociation Type\t= " + strAssociationType + "\n********************************************************");
            return false;
        }

        // Determine MRO profile that we will be deleting
        String strProfileType = null;
        // Association names are matched without regard to case; any type other than these three
        // returns false before any MRO is touched.
        if (strAssociationType.compareToIgnoreCase("NodeToComplex") == 0)
        {
            strProfileType = new String("Complex");
        } else if (strAssociationType.compareToIgnoreCase("NodeToCluster") == 0)
        {
            strProfileType = new String("Cluster-SG");
        } else if (strAssociationType.compareToIgnoreCase("vParGuestTovParHost") == 0)
        {
            strProfileType = new String("Virtual Machine-vPar");
        } else
        {
            // An unsupported association type is a quiet failure: false is returned with no trace
            // written.
            return false;
        }

        // NEED TO REMOVE COMPLICATED MROs FROM MULTIPLE NODES
        if (strProfileType.equalsIgnoreCase("Virtual Machine-vPar") == true)
        {
            // Whether MRO was found in vParEnclosure and deleted by the proper profile type
            boolean bRemovalFromVParMonForVParMroProfileOK = true;
            boolean bRemovalFromVParMonForComplexMroProfileOK = true;
            // Whether MRO was found in complex and deleted by the proper profile type
            boolean bRemovalFromComplexForComplexMroProfileOK = true;
            // vParMon node (same as containerNode, but most accurate at this point)
            MxNode vParMonNode = containerNode;
            // Node rep. of the complex that this machine belongs to
            MxNode complexNode = null;

            // Remove vPar profile MRO from vParMon
            if (AssociationHandlerUtility.removeMROByProfile(vParMonNode, memberNode, "Virtual Machine-vPar") == false)
            {
                // A failure is recorded and processing goes on, so every removal below is still
                // attempted whatever happened earlier.
                bRemovalFromVParMonForVParMroProfileOK = false;
            }

            // Remove vPar complex MRO from vParMon
            if (AssociationHandlerUtility.removeMROByProfile(vParMonNode, memberNode, "Complex") == false)
            {
                bRemovalFromVParMonForComplexMroProfileOK = false;
            }

            // Get complex node DB key; perhaps this provided vPar runs on a VC?
            int nComplexKey = nodeAssocMgr.getAssociatedDeviceKey(vParMonNode.getDeviceKey(), "NodeToComplex");
            // A key of zero or less means the vParMon has no NodeAssociations complex of this
            // type; the complex removal is then skipped, yet is still counted as failed in the
            // report below.
            if (nComplexKey <= 0)
            {
                debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.findAndDeleteContainerMROUsingMemberIP()"
                                    + "\nreason  = cannot get the complex's DB key for the vParMon node for the following" + "\n          association type. Perhaps vParMon originaly does not belong in complex?" + "\n\tAssociation type    = NodeToComplex" + "\n\tvParMon node name   = "
                                    + vParMonNode.getDeviceNameStandard() + "\n\tvParMon node IP     = " + vParMonNode.getWorkingAddress() + "\n\tvParMon node DB key = " + vParMonNode.getDeviceKey() + "\n\tvParMon node UID    = " + vParMonNode.getUniqueIdentifier()
                                    + "\n********************************************************");

                // Don't need complex node loaded at this point, This condition might simply mean that vPar is not in the blade
                bRemovalFromComplexForComplexMroProfileOK = false;
            } else
            {
                // Get the complex node's MX representation
                complexNode = AssociationHandlerUtility.getNodeInDBByDeviceKey(nComplexKey, true);
                if (complexNode == null)
                {
                    debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.findAndDeleteContainerMROUsingMemberIP()"
                                        + "\nreason  = cannot get MxNode representation of the complex" + "\nvParMon node\t\t= " + vParMonNode.getDeviceNameStandard() + "\nvParMon IP\t\t= " + vParMonNode.getWorkingAddress() + "\nvParMon DB Key\t= "
                                        + vParMonNode.getDeviceKey() + "\nvParMon UID\t\t= " + vParMonNode.getUniqueIdentifier() + "\nComplex DB Key\t= " + nComplexKey + "\nAssociation Type\t= " + "NodeToComplex"
                                        + "\n********************************************************");

                    // Don't need complex loaded at this point
                    bRemovalFromComplexForComplexMroProfileOK = false;
                }
            }

            // OK, we have everything that we need to get complex MRO
            if (bRemovalFromComplexForComplexMroProfileOK == true)
            {
                // Remove vPar complex MRO from complex
                if (AssociationHandlerUtility.removeMROByProfile(complexNode, memberNode, "Complex") == false)
                {
                    bRemovalFromComplexForComplexMroProfileOK = false;
                }
            }

            // IF any of the removals failed, report the individual statuses
            if (bRemovalFromVParMonForVParMroProfileOK == false || bRemovalFromVParMonForComplexMroProfileOK == false || bRemovalFromComplexForComplexMroProfileOK == false)
            {
                debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.findAndDeleteContainerMROUsingMemberIP()" + "\nCannot delete the MRO from the container where MRO's MAO IP address"
                                    + "\nequals to memberNode IP address." + "\nNOTE: This msg contains individual status where we can delete two MROs" + "\n      from vParMon using two differnt MRO profiles and on MRO from complex"
                                    + "\n      node.  Deletion of three MROs from two containers exists for vPar node only." + "\nvPar node\t\t= " + memberNode.getDeviceNameStandard() + "\nvPar IP\t\t\t= " + memberNode.getWorkingAddress() + "\nvPar DB Key\t\t= "
                                    + memberNode.getDeviceKey() + "\nvPar UID\t\t\t= " + memberNode.getUniqueIdentifier() + "\nvParMon node\t\t= " + vParMonNode.getDeviceNameStandard() + "\nvParMon IP\t\t= " + vParMonNode.getWorkingAddress()
                                    + "\nvParMon DB Key\t= " + vParMonNode.getDeviceKey() + "\nvParMon UID\t\t= " + vParMonNode.getUniqueIdentifier() + "\ncomplex DB Key\t= " + nComplexKey + "\nRemoval from VParMon for vPar profile OK    = "
                                    + bRemovalFromVParMonForVParMroProfileOK + "\nRemoval from VParMon for complex profile OK = " + bRemovalFromVParMonForComplexMroProfileOK + "\nRemoval from complex for vPar profile OK (if vPar in Complex)   = "
                                    + bRemovalFromComplexForComplexMroProfileOK + "\n********************************************************");
                // One failed step among the three is enough to return false, even though the other
                // removals have already been done and are not undone.
                return false;
            }

        }
        else
        {
            if (AssociationHandlerUtility.removeMROByProfile(containerNode, memberNode, strProfileType) == false)
            {
                debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.findAndDeleteContainerMROUsingMemberIP()"
                                    + "\nCannot delete the MRO from the container where MRO's MAO IP address" + "\nequals to memberNode IP address." + "\ncontainer node\t= " + containerNode.getDeviceNameStandard() + "\ncontainer IP\t\t= "
                                    + containerNode.getWorkingAddress() + "\ncontainer DB Key\t= " + containerNode.getDeviceKey() + "\ncontainer UID\t= " + containerNode.getUniqueIdentifier() + "\nmember node\t\t= " + memberNode.getDeviceNameStandard()
                                    + "\nmember IP\t\t= " + memberNode.getWorkingAddress() + "\nmember DB Key\t= " + memberNode.getDeviceKey() + "\nmember UID\t\t= " + memberNode.getUniqueIdentifier() + "\nAssociation Type = " + strAssociationType
                                    + "\nMRO profile\t\t= " + strProfileType + "\n********************************************************");
                return false;
            }
        }

        return true;
    }

    /**
     * This function will, from the association entry for given device key, get and return device key DB keys (1) which will be denoted devKey1
     * @param nDevKey2 DB key pointing to association record from which we will get devicekey1
     * @param nodeAssocMgr Object that performs all the DBMS work
     * @param strAssociationType Type of this association; should be one of the association types supported by this module
     * @return List of device keys for devicekey1 objects or empty list on failure
     */
    private static List getDeviceKey1DataByDeviceKey2AndATN(int nDevKey2, NodeAssociationsManager nodeAssocMgr, String strAssociationType)
    {
        // The list is created before the parameter check, so callers always get a list and never
        // null.
        List listOfDevKey1 = new ArrayList();

        // SQL variables
        PreparedStatement sqlStatement = null;
        Connection sqlConnection = null;
        ResultSet sqlResultSet = null;

        // IF the following is true, we really can't proceed
        if (nDevKey2 <= 0 || nodeAssocMgr == null || strAssociationType == null || strAssociationType.compareTo("") == 0)
        {
            debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.getDeviceKey1DataByDeviceKey2AndATN() - premature exit"
                                + "\nreason  = one of the REQUIRED parameters passed to this function is null" + "\n********************************************************");
            return listOfDevKey1;
        }

        try
        {
            sqlConnection = DatabaseManager.getDefaultDatabase().getConnection("AssociationHandlerUtility.getDeviceKey1DataByDeviceKey2AndATN");
            // The association type is bound as a string to the AssociationTypeNumber column, so
            // whatever caller passes must fit that column's format.
            sqlStatement = sqlConnection.prepareStatement("select * from device_associations where devicekey2=? and AssociationTypeNumber=?");
            sqlStatement.setInt(1, nDevKey2);
            sqlStatement.setString(2, strAssociationType);
            sqlResultSet = sqlStatement.executeQuery();
            // Every matching row adds one key, so the same devicekey1 appears as often as it is
            // stored; no rows gives an empty list, the same result as a failure.
            while (sqlResultSet.next())
            {
                // First column of the association record holds devicekey1
                int deviceKey1 = sqlResultSet.getInt(1);

                listOfDevKey1.add(Integer.valueOf(deviceKey1));
            }
            sqlResultSet.close();
            sqlStatement.close();
            // Both fields are nulled after closing so that releaseConnections in finally gets only
            // the connection as a live object to release.
            sqlResultSet = null;
            sqlStatement = null;
        } catch (SQLException sqlException)
        {
            debugOutput.exception("\n********************************************************" + "\nAssociationHandlerUtility.getDeviceKey1DataByDeviceKey2AndATN() - SQLException" + "\nreason = error attempting to query device association DB using"
                                  + "\n         devicekey2 = " + nDevKey2 + " and AssociationTypeNumber = " + strAssociationType + " failed." + "\n********************************************************");
            return listOfDevKey1;
        } finally
        {
            // The connection and any statement or result set still open after an exception are
            // always released here, on success and on failure alike.
            nodeAssocMgr.releaseConnections(sqlConnection, sqlStatement, sqlResultSet);
        }

        return listOfDevKey1;
    }

    /**
     * This function will get all associated addresses to the input nDeviceKeyForAssocRemoval node, using specified association type, then it will attempt to remove all entries of the specified association type that contain this node.
     * @param nDeviceKeyForAssocRemoval DB key (device key) for the node; search criteria for related records
     * @param nodeAssocMgr Object that performs all the DBMS work
     * @param strAssociationType Type of this association; should be one of the association types supported by this module
     */
    public static void removeThisNodeFromThisAssociationType(int nDeviceKeyForAssocRemoval, NodeAssociationsManager nodeAssocMgr, String strAssociationType)
    {
        // IF the following is true, we really can't proceed
        if (nDeviceKeyForAssocRemoval <= 0 || nodeAssocMgr == null || strAssociationType == null || strAssociationType.compareTo("") == 0)
        {
            debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.removeThisNodeFromThisAssociationType() - premature exit"
                                + "\nreason  = one of the REQUIRED parameters passed to this function is null" + "\n********************************************************");
            return;
        }

        List allAssociatedNodeList = null;

        // Note, for orphan nodes we don't really want to get and store all our associations, because the only association that we have is the orphan association
        allAssociatedNodeList = nodeAssocMgr.getAssociatedDevicesUsingATNs(nDeviceKeyForAssocRemoval, strAssociationType);

        // Remove all association entries that contain this node
        nodeAssocMgr.deleteBothEntriesForThisDeviceAndAssocType(nDeviceKeyForAssocRemoval, strAssociationType);

        // IF list contains items, selectively reload devices that are related to our node
        if (!allAssociatedNodeList.isEmpty())
        {
            // Do not delete or clear out this list without specific need

            for (int i = 0; i < allAssociatedNodeList.size(); i++)
            {
                // Get one associated node
                int nOneAssociatedNodeDBKey = ((Integer) allAssociatedNodeList.get(i)).intValue();
                // Update portion of the tree pointed to by this node
                nodeAssocMgr.reLoadDeviceAssociations(nOneAssociatedNodeDBKey);
            }

            // Now, update portion of the tree pointed to by our current node
            nodeAssocMgr.reLoadDeviceAssociations(nDeviceKeyForAssocRemoval);
        }

    }

    /**
     * This function attempts to remove a node (PERHAPS an ORPHAN NODE) from the assoication table by passing orphanNodeDevKey which was set by identification attributes in the specified tree node.
     * <BR> Important! orphanNodeDevKey must exist in the association tree as the deviceKey2. The only tree node that we are aware of, which sets orphanNodeDevKey is the BadPowerEnclosure node.
     * @param nodeAssocMgr Object that performs all the DBMS work
     * @param idInfo Node identification info scraped during last identification attempt
     * @param strAssociationType Type of this association; should be one of the association types supported by this module
     */
    public static void removeOrphanNodeFromThisAssociationType(NodeAssociationsManager nodeAssocMgr, DeviceIdentificationData idInfo, String strAssociationType)
    {
        // IF the following is true, we really can't proceed
        if (nodeAssocMgr == null || idInfo == null || strAssociationType == null || strAssociationType.compareTo("") == 0)
        {
            debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.removeOrphanNodeAssociation() - premature exit"
                                + "\nreason  = one of the REQUIRED parameters passed to this function is null" + "\n********************************************************");
            return;
        }

        int nOrphanDBKey = 0;
        String strAttribValue = idInfo.getIdAttribute("orphanNodeDevKey");
        if (strAttribValue != null && strAttribValue.compareTo("") != 0)
        {
            // Only parse the key if it consists of digits only
            String strTmp = strAttribValue.replaceAll("[^0-9]", "?");
            // Every character other than 0-9 becomes '?', so a single '?' marks the value as
            // non-numeric; for example "12a" becomes "12?" and is skipped, while "120" is parsed.
            if (strTmp.indexOf("?") == -1)
            {
                // The pattern check leaves only ASCII digits, so the parse cannot hit a sign or
                // letter; a digit string too long for an int still throws NumberFormatException,
                // and nothing here catches it.
                nOrphanDBKey = Integer.valueOf(strAttribValue).intValue();
            } else
            {
                nOrphanDBKey = 0;
            }
            // A key of zero is never used as a device key, so values such as "0" or "000" end here
            // without any removal.
            if (nOrphanDBKey > 0)
            {
                // The orphan key is handled like any other device key: its association entries of
                // this type are deleted and the related nodes are reloaded.
                AssociationHandlerUtility.removeThisNodeFromThisAssociationType(nOrphanDBKey, nodeAssocMgr, strAssociationType);
            }
        }

    }

    /**
     * This function will cleanup among the following:
     * <BR>- DeletebothOfTheRelated node associations for memberNode devices with strAssociationType ATN
     * <BR>- Try to find and delete MRO for the container node which has management association with the member node
     * <BR>- Cleanup, if necessary, the node associations tree for the container node (e.g. if container is PowerEnclosure, its tree-view rep might need cleanup).
     * @param memberNode Member node whose associations we are cleaning up (its IP address is used to find the container's MRO)
     * @param nodeAssocMgr object that interacts with the DBMS
     * @param strAssociationType type of association we are removing associations for for memberNode
     */
    public static void cleanUpAssociationByAssocType(MxNode memberNode, NodeAssociationsManager nodeAssocMgr, String strAssociationType)
    {
        // IF the following is true, we really can't proceed
        if (memberNode == null || nodeAssocMgr == null || strAssociationType == null || strAssociationType.compareTo("") == 0)
        {
            debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.cleanUpAssociationByAssocType() - premature exit"
                                + "\nreason  = one of the REQUIRED parameters passed to this function is null" + "\n********************************************************");
            return;
        }

        // Get the container's DB key for the following association type
        int nContainerKey = nodeAssocMgr.getAssociatedDeviceKey(memberNode.getDeviceKey(), strAssociationType);
        if (nContainerKey <= 0)
        {
            debugOutput.warning("\n********************************************************" + "\nAssociationHandlerUtility.cleanUpAssociationByAssocType() - premature exit"
                                + "\nreason  = cannot get the container's DB key for the member node for the following" + "\n          association type" + "\n\tAssociation type   = " + strAssociationType + "\n\tmember node name   = "
                                + memberNode.getDeviceNameStandard() + "\n\tmember node IP     = " + memberNode.getWorkingAddress() + "\n\tmember node DB key = " + memberNode.getDeviceKey() + "\n\tmember node UID    = "
                                + memberNode.getUniqueIdentifier() + "\n********************************************************");
            return;
        }

        // Remove the container's MRO whose MAO points to the member node
        AssociationHandlerUtility.findAndDeleteContainerMROUsingMemberIP(memberNode, nContainerKey, nodeAssocMgr, strAssociationType);
        // Remove all associations for association type ATN for only this node; no tree pruning
        AssociationHandlerUtility.removeThisNodeFromThisAssociationType(memberNode.getDeviceKey(), nodeAssocMgr, strAssociationType);
        // ORDER OF OP-s IN THIS FUNCTION IS IMPORTANT, DO NOT CHANGE IT!!!!

        // Get node associations for the container
        NodeAssociations containerNodeAssoc = nodeAssocMgr.getNodeAssociations(nContainerKey, false);
        // Get node associations for the member
        NodeAssociations memberNodeAssoc = nodeAssocMgr.getNodeAssociations(memberNode.getDeviceKey(), false);

        // In case of complex nodes, this operations should have already taken place during unmanage, but should still be done
        AssociationHandlerUtility.deleteMemberLeafFromContainerTree(nContainerKey, containerNodeAssoc, memberNode, memberNodeAssoc, nodeAssocMgr, strAssociationType);
    }

}
