package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxDuplicateNodeException;
import com.hp.mx.core.nodemanager.MxInvalidIPAddressException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeAssociationsPersistenceException;
import com.hp.mx.core.nodemanager.NodeStatus;
import com.hp.mx.core.nodemanager.NodeStatusManager;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxStatusMapping;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Goes through all the WBEM cluster algorithms stored in the database to find a cluster.
 * If a node is found to be a cluster, its node type is changed to cluster; if it is
 * found to be a cluster member, it is associated with its cluster node.<p>
 *
 */

public class WbemClusterMain
{
    private static DebugSubsystem debugOut = new DebugSubsystem(WbemClusterMain.class);

    /**
     * Static, yet the constructor and initializeMemberVariables() reset it per instance, so
     * creating a new WbemClusterMain clears the sorted list that every instance shares and forces
     * a reload from the database on the next call.
     */
    private static Vector m_algorithmRunBySequenceList = null; 
    private Vector m_algorithmTypesInstanceList = null;
    
    /**
     * This is the constructor.
     */
    public WbemClusterMain()
    {
        initializeMemberVariables();
    }

    /**
     * Initialize member variables.
     *
     */
    private void initializeMemberVariables()
    {
        m_algorithmRunBySequenceList = null;
        m_algorithmTypesInstanceList = null;
    }

    /**
     * Method to get all the cluster algorithms from DB, ordered by their sequence.
     */
    private void getWbemClusterAlgorithmsRunBySequenceList()
    {
        Vector algorithmsListFromDB = null;
        Enumeration wbemClusterAlgorithmsEnum = null;
        WbemAlgorithmsFromDB aWbemClusterAlgorithms = null;
    
        algorithmsListFromDB = 
            WbemAlgorithmsFromDB.getAllWBEMAlgoritmsFromDB("WbemClusterAlgorithms");
        m_algorithmRunBySequenceList = new Vector();

        wbemClusterAlgorithmsEnum = algorithmsListFromDB.elements();
        while (wbemClusterAlgorithmsEnum.hasMoreElements())
        {
            aWbemClusterAlgorithms = 
                (WbemAlgorithmsFromDB)wbemClusterAlgorithmsEnum.nextElement();
            boolean hasInserted = false;
            int algorithmRunSequenceListSize = m_algorithmRunBySequenceList.size();
            int index = 0;

            try
            {
                // Insertion sort by sequence: the new entry goes before the first entry with a
                // strictly greater sequence, so entries with equal sequences keep their database
                // order. For example, sequences 3, 1, 3 give the order 1, 3 (first), 3 (second).
                for(; (!hasInserted) && (index < algorithmRunSequenceListSize); index++)
                {
                    WbemAlgorithmsFromDB oneAlgorithm = null;
                    oneAlgorithm = (WbemAlgorithmsFromDB)
                        m_algorithmRunBySequenceList.elementAt(index);
    
                    int sequenceFromDB    = aWbemClusterAlgorithms.getSequence();
                    int sequenceFromRunList = oneAlgorithm.getSequence();

                    if (sequenceFromRunList > sequenceFromDB)
                    {
                        m_algorithmRunBySequenceList.insertElementAt(aWbemClusterAlgorithms,
                                                                      index);
                        hasInserted = true;
                    }
                }  // -- End of for loop to loop through m_algorithmRunBySequenceList.

                //  add to the end
                if (!hasInserted)
                {
                    // Inserting at the old size is the same as appending, which covers both an
                    // empty list and a sequence that is not smaller than any already placed.
                    m_algorithmRunBySequenceList.insertElementAt(aWbemClusterAlgorithms,
                                                                 algorithmRunSequenceListSize);

                }
            }
            catch (Exception e)
            {
                // A failure while placing one entry is logged and that entry is dropped; the loop
                // goes on with the next algorithm.
                DebugOutput.log(debugOut, 20,
                                "WbemClusterMain::getWbemClusterAlgorithmsRunBySequenceList(): "+
                                "exception "+e);
            }
        }
    }

    /**
     * This method instantiates all WbemClusterAlgorithm objects so that
     * they can be run when there is a need.
     */
    private void instantiateAllWbemClusterAlgorithms()
    {

        Enumeration wbemClusterAlgorithmsEnum = null;
        WbemAlgorithmsFromDB aWbemClusterAlgorithms = null;
        AnyWbemClusterAlgorithmIfc algorithmInstance = null;
        String algorithmClassName = null;
        Class algorithmClassObject = null;

        //  create a new list
        m_algorithmTypesInstanceList = new Vector();
        wbemClusterAlgorithmsEnum = m_algorithmRunBySequenceList.elements();

        // One try wraps the whole loop, so a bad class name or a failed instantiation stops every
        // later algorithm from being loaded. Only those instantiated before the failure stay in
        // the list.
        try
        {
            while (wbemClusterAlgorithmsEnum.hasMoreElements())
            {
                DebugOutput.log(debugOut, 20,
                                "WbemClusterMain::instaniateAllWbemClusterAlgorithms(): "+
                                "Getting algorithm class objects from names");
                aWbemClusterAlgorithms = 
                    (WbemAlgorithmsFromDB)wbemClusterAlgorithmsEnum.nextElement();
                if (aWbemClusterAlgorithms != null)
                {
                    algorithmClassName = 
                        aWbemClusterAlgorithms.getAlgorithmClassName().trim();

                    // The class name comes from the database. It must name a class on this class
                    // path with a public no-argument constructor that implements
                    // AnyWbemClusterAlgorithmIfc.
                    algorithmClassObject = Class.forName(algorithmClassName);
                    algorithmInstance    = 
                        (AnyWbemClusterAlgorithmIfc)algorithmClassObject.newInstance();

                    m_algorithmTypesInstanceList.addElement(algorithmInstance);
                }
            }
        }
        catch (Exception e)
        {
            DebugOutput.log(debugOut, 20,
                            "WbemClusterMain::instaniateAllWbemClusterAlgorithms(): exception "
                            + e);
        }

    }

    /**
     * This method loads all the algorithms from database.
     */
    private synchronized void loadAllWbemClusterAlgorithms()
    {
        // The sorted list is read from the database only when it is null or empty, but the
        // algorithm instances are rebuilt on every call, so each call to
        // associateNodeToClusterType creates fresh algorithm objects through reflection.
        if ((m_algorithmRunBySequenceList == null) ||
            m_algorithmRunBySequenceList.isEmpty())
        {
            getWbemClusterAlgorithmsRunBySequenceList();
        }

        instantiateAllWbemClusterAlgorithms();
    
    }  // -- loadAllWbemClusterAlgorithms().

    /**
     * Method that changes node type to Cluster type.
     *
     * @param clusterNode MxNode object
     * @param strClusterType cluster type
     */
    private void changeNodeTypeToCluster(MxNode clusterNode, String strClusterType, String memberOSType)
    {
        // The update runs only when the type or the subtype differs, so a node that is already a
        // cluster of this type is not written again.
        if (!((clusterNode.getDeviceType()).equals("Cluster")) ||
            (!clusterNode.getDeviceSubType().equals(strClusterType)))
        {
            clusterNode.setDeviceType("Cluster");

            // add Cluster type to the cluster
            clusterNode.addDeviceSubType(strClusterType);            
            
            // set the cluster OS name according to the member's OS type
            if (strClusterType.compareToIgnoreCase("HP Serviceguard") == 0)
            {
                ResourceBundle resourceBundle = ResourceBundle.getBundle(
                                                 "com.hp.clustermonitor.identification.ServiceguardIdentification", Locale.getDefault());
                // For Serviceguard a known OS picks the matching name. A null OS gets the unknown
                // name. A non-null OS that is neither HP-UX nor Linux leaves the OS name
                // unchanged.
                if (memberOSType != null)
                {
                    if (memberOSType.equalsIgnoreCase("HPUX") || memberOSType.equalsIgnoreCase("HP-UX"))
                    {
                        clusterNode.setOSNameStr(resourceBundle.getString("HPServiceGuard"));
                    }
                    else if (memberOSType.equalsIgnoreCase("LINUX"))
                    {
                        clusterNode.setOSNameStr(resourceBundle.getString("HPServiceGuard4Linux"));
                    }
                }
                else
                {
                    //  not sure what type of OS it belongs so use unknown
                    clusterNode.setOSNameStr(resourceBundle.getString("HPServiceGuardUnknown"));
                }
            }

            // Modification failures are only logged, so the caller cannot tell whether the change
            // was stored.
            clusterNode.setClientAttribute("isThisACluster", "yes");
        
            try
            {
                MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(),
                                                                       clusterNode, false);
            }
            catch (MxException aMxException)
            {
                DebugOutput.log(debugOut, 20,
                                "WbemClusterMain::changeNodeTypeToCluster(): exception " +
                                aMxException);
            }
        }
    }  // -- changeNodeTypeToCluster().
    
    /**
     * Method to attempt to get the cluster node from database again.
     *
     * @param strClusterName name of cluster node
     * @return the cluster node found from DB.
     */
    private MxNode attemptToGetClusterNodeAgain(String strClusterName, MxNode memberNode)
    {
        MxNode clusterNode = null;

        try
        {
            clusterNode = MxNodeController.getDefaultController().getNodeByNodeOrHostName(strClusterName);
        }
        catch (MxUndefinedNodeException e)
        {
            DebugOutput.log(debugOut, 20,           
                            "WbemClusterMain::attemptToGetClusterNodeAgain(): - " +
                            "cannot find cluster node from DB.");
            return null;
        }
        catch (MxObjectPersistenceException e)
        {
            debugOut.error("WbemClusterMain::attemptToGetClusterNodeAgain - exception " + e);
            return null;
        }
        catch (MxInvalidNodeNameException e)
        {
            debugOut.error("WbemClusterMain::attemptToGetClusterNodeAgain - exception " + e);
            return null;
        }

        return clusterNode;

    }  // -- attemptToGetClusterNodeAgain().

    /**
     * Method to create a cluster's host.
     *
     * @param strClusterName a cluster's host name.
     * @param memberNode MxNode object of member node
     * @return MxNode object of cluster
     */
    private MxNode createClusterNode(String strClusterName, MxNode memberNode)
    {
        MxNode clusterNode = new MxNode();

        try
        {
            clusterNode.setName(new MxNodeName(strClusterName));
            clusterNode.addProtocolSupport(MgmtProtoType_t.WBEM_PROTO, "1.0");
        }
        catch (MxInvalidObjectNameException e)
        {
            DebugOutput.log(debugOut, 20,
                            "WbemClusterMain::associateNodeToCluster(): - bad syntax on cluster node"+
                            " name.");
            return null;
        }

        try
        {
            // The node is re-read after addNode so the caller gets the stored copy, which carries
            // a device key, and not the local object.
            MxNodeController.getDefaultController().addNode(new MxCoreTransaction(), clusterNode);
            clusterNode = MxNodeController.getDefaultController().getNodeByNodeOrHostName(strClusterName);
        }
        catch (MxUndefinedNodeException ex2)
        {
            debugOut.error("WbemClusterNode::createClusterNode - cannot find cluster node from DB "
                + strClusterName);
            debugOut.exception(ex2);
        }
        catch (MxInvalidIPAddressException ex2)
        {
            debugOut.error("WbemClusterNode::createClusterNode - bad name for cluster node "
                           + strClusterName);
            debugOut.exception(ex2);
            return null;
        }
        catch (MxInvalidNodeNameException ex2)
        {
            debugOut.error("WbemClusterNode::createClusterNode - bad name for cluster node "
                           + strClusterName);
            debugOut.exception(ex2);
            return null;
        }
        catch (MxDuplicateNodeException ex2)
        {
            debugOut.error("WbemClusterNode::createClusterNode - bad name for cluster node "
                           + strClusterName);
            debugOut.exception(ex2);

            // the cluster node already exists, so get it from the database again.
            clusterNode = attemptToGetClusterNodeAgain(strClusterName, memberNode);
            return clusterNode;
        }
        catch (MxObjectPersistenceException ex2)
        {
            debugOut.error("WbemClusterNode::createClusterNode - bad name for cluster node "
                           + strClusterName);
            debugOut.exception(ex2);
            return null;
        }
        catch (MxInvalidTransactionException ex2)
        {
            debugOut.error("WbemClusterNode::createClusterNode - bad name for cluster node "
                           + strClusterName);
            debugOut.exception(ex2);
            return null;
        }

        return clusterNode;

    }  // -- createClusterNode().
        
    /**
     * Method to get a cluster's host.
     *
     * @param strClusterName a cluster's host name.
     * @return MxNode object of cluster
     */
    private MxNode getClusterNode(String strClusterName, String strClusterType, String memberOSType, MxNode memberNode)
    {
        MxNode clusterNode = null;

        try
        {
            // search from the DB, see if the cluster node already exists
            clusterNode = MxNodeController.getDefaultController().getNodeByNodeOrHostName(strClusterName);
        }
        // cluster doesn't exist yet.  Need to create it.
        catch (MxUndefinedNodeException e)
        {
            DebugOutput.log(debugOut, 20,           
                            "WbemClusterMain::associateNodeToCluster(): - " +
                            "cannot find cluster node from DB.");
            // Only a newly created cluster node is converted to the cluster type here. An existing
            // node is returned as it is, and a type mismatch on it is not corrected on this path.
            clusterNode = createClusterNode(strClusterName, memberNode);
            if (clusterNode != null)
            {
                changeNodeTypeToCluster(clusterNode, strClusterType, memberOSType);
            }
        }
        catch (MxObjectPersistenceException e)
        {
            // On a persistence or name error the result stays null, and the caller treats that as
            // no cluster.
            debugOut.error("WbemClusterMain::getClusterNode - exception " + e);
        }
        catch (MxInvalidNodeNameException e)
        {
            debugOut.error("WbemClusterMain::getClusterNode - exception " + e);
        }

        return clusterNode;

    }  // -- getClusterNode().

    /**
     * Method to update cluster status on cluster monitor.
     * 
     * @param strClusterStatus measured cluster status
     * @param clusterNode MxNode object of cluster
     */
    private void updateClusterMonitorStatus(String strClusterStatus, MxNode clusterNode)
    {
        try
        {
            NodeStatus nodeStatus = new NodeStatus(clusterNode.getDeviceKey());
            DeviceStatusSource clusterMonitorStatusSrc = null;
            clusterMonitorStatusSrc = NodeStatusSourceManager.getDefaultManager().getDeviceStatusSource("compaq.hmma.CLUSTER_MONITOR");
        
            // clears all device status
            nodeStatus.getStatusValues().clear();
            nodeStatus.getStatusValues().put(clusterMonitorStatusSrc,
                                             DeviceStatusType.getStatusTypeByName(strClusterStatus));
        
            NodeStatusManager.getDefaultManager().update(nodeStatus);
        }
        catch (Exception ex)
        {
            debugOut.error("WbemClusterMain::updateClusterMonitorStatus - exception " + ex);
        }

    }  // -- updateClusterMonitorStatus().

    private void deleteOldAssociationData(MxNode node)
    {
       // cluster nodes keep their associations
       if(node.getDeviceType().compareToIgnoreCase("Cluster") == 0)
           return;

       // first clean up the previous associations
       try
       {
           NodeAssociationsManager oNodeAssociationsManager = NodeAssociationsManager.getDefaultManager();
           oNodeAssociationsManager.deleteBothEntriesForThisDeviceAndAssocType( node.getDeviceKey()
                                                                              , "NodeToCluster");
       }
       catch (NodeAssociationsPersistenceException ex)
       {
           debugOut.error("WbemClusterHandler::cleanUpAssociation() - NodeAssociationsPersistenceException occurred");
       }

    }  // -- deleteOldAssociationData().

    /**
     * Method that associates a node to a Cluster node type.
     * 
     * @param node a MxNode object
     * @param strClusterName Cluster name
     * @param strClusterType Cluster type
     */
    private NodeAssociations associateNodeToCluster(MxNode node, String strClusterName, 
                                                    String strClusterType, QueryRemoteWBEMNode aQueryRemoteWBEMNode)
    {
        NodeAssociations clusterNodeAssoc = null;
        NodeAssociationsManager nodeAssocMgr = null;

        // cleans up previous cluster association data
        deleteOldAssociationData(node);

        // get cluster node
        MxNode clusterNode = getClusterNode(strClusterName, strClusterType, node.getOSType(), node);
        if (clusterNode == null)
        {
            return null;
        }

        // The cluster gets WBEM support and auto-snooze is turned off on every call for
        // Serviceguard, not only when the node is created. Write failures are ignored.
        if (strClusterType.compareToIgnoreCase("HP Serviceguard") == 0)
        {
            //  mark the cluster as supporting WBEM
            clusterNode.addProtocolSupport(MgmtProtoType_t.WBEM_PROTO,"1.0");
            //  turn off the auto snooze for this cluster
            clusterNode.setSnoozeTime(0);
    
            try
            {
                MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), clusterNode,
                               false);
            }
            catch (MxException oops)
            {}
        }

        int nClusterDeviceKey = clusterNode.getDeviceKey();
        int nNodeDeviceKey = node.getDeviceKey();

        try
        {
            nodeAssocMgr = NodeAssociationsManager.getDefaultManager();
        }
        catch (NodeAssociationsPersistenceException e)
        {
            debugOut.error("WbemClusterMain::associateNodeToCluster - exception = " + e);
            return null;
        }
        
        try
        {
            // see if the cluster node has been associated with this node.
            if (nodeAssocMgr.getAssociatedDeviceKey(nNodeDeviceKey, "NodeToCluster") !=
                nClusterDeviceKey)   // -- associate this cluster node with the discovery node.
            {
                clusterNodeAssoc = nodeAssocMgr.getNodeAssociations(nClusterDeviceKey);
                if (clusterNodeAssoc == null)
                {
                    clusterNodeAssoc = new NodeAssociations(nClusterDeviceKey);
                }
        
                // The topology tree is initialised before the association is set, both for a
                // loaded NodeAssociations and for a new one.
                clusterNodeAssoc.initializeTopologyTree();
                clusterNodeAssoc.setTheAssociation(nNodeDeviceKey, nClusterDeviceKey, "NodeToCluster",
                                                   false);
        
                nodeAssocMgr.update(clusterNodeAssoc);
            }
        }
        catch (Exception e)
        {}

        WbemMroForContainers mroForCluster = new WbemMroForContainers(clusterNode, node,
                                                                      strClusterType);
        // update mro for this cluster node and find the cluster node status
        CIMOMMRO aClusterMRO = mroForCluster.updateContainerNodeMROs(aQueryRemoteWBEMNode);

        // Without an MRO no status can be derived, so the association is returned with the cluster
        // status left unchanged.
        if (aClusterMRO == null)
        {
            return clusterNodeAssoc;
        }
        new MxStatusMapping();
        // The one normalised status string feeds both the database device status and the
        // cluster-monitor status source, so the two stay in step.
        String strClusterStatus = MxStatusMapping.getNormalizedStatus(aClusterMRO, aQueryRemoteWBEMNode.getCIMClientHandle());
    
        // update the cluster node status
        MxStatusMapping.updateDatabaseStatus(strClusterStatus, clusterNode);
        updateClusterMonitorStatus(strClusterStatus, clusterNode);
    
        DebugOutput.log(debugOut, 20,
                        "\nWbemClusterMain::associateNodeToCluster() - cluster status\n"
                        + "\tstatus         = " + strClusterStatus + "\n"
                        + "\tcluster name   = " + clusterNode.getDeviceNameStandard() + "\n"
                        + "\tcluster IP     = " + clusterNode.getWorkingAddress() + "\n"
                        + "\tmember name    = " + node.getDeviceNameStandard() + "\n"
                        + "\tmember IP      = " + node.getWorkingAddress() + "\n \n");
    
        return clusterNodeAssoc;

    }  // -- associateNodeToCluster().
    
    
    /**
     * Method that takes in a node and check to see whether it is associated with a cluster type.
     * 
     * @param node a MxNode object
     * @return NodeAssociations for cluster
     */
    public NodeAssociations associateNodeToClusterType(MxNode node, 
                                                       QueryRemoteWBEMNode aQueryRemoteWBEMNode)
    {
        int nResult = 0;
        boolean bFound = false;
        NodeAssociations clusterNodeAssoc = null;
    
        // this loads all the algorithms from the database.
        loadAllWbemClusterAlgorithms();
    
        // there isn't any algorithms running in the system
        if (m_algorithmTypesInstanceList.isEmpty())
        {
            DebugOutput.log(debugOut, 20,
                            "WbemClusterMain::isAssociateClusterTypeFound(): - "+
                            "no algorithms found in DB.");
            return null;
        }
    
        Enumeration algorithmTypesInstanceListEnum = m_algorithmTypesInstanceList.elements();
        // The first algorithm that returns 1 or 2 ends the search. If none matches, null is
        // returned and the node is left as it was.
        while ((!bFound) && (algorithmTypesInstanceListEnum.hasMoreElements()))
        {
            AnyWbemClusterAlgorithmIfc anyAlgorithm = 
                (AnyWbemClusterAlgorithmIfc) algorithmTypesInstanceListEnum.nextElement();
            // Result codes: 100 means stop with no association at all, even if later algorithms
            // might match; 1 means the node itself is the cluster; 2 means it is a member of the
            // cluster named by the algorithm. Any other value falls through to the next algorithm
            // in sequence order.
            nResult = anyAlgorithm.isNodeThisClusterType(node, aQueryRemoteWBEMNode);
            // 100: stop, 1: node is the cluster, 2: node is a cluster member
            if (nResult == 100)
            {
                return null;
            }
            else if (nResult == 1)
            {
                bFound = true;
                // When the node is itself the cluster, no association is made and the method
                // returns null.
                changeNodeTypeToCluster(node, anyAlgorithm.getClusterType(), node.getOSType());
            }
            else if (nResult == 2)
            {
                bFound = true;
                clusterNodeAssoc = associateNodeToCluster(node, anyAlgorithm.getClusterName(),
                                                          anyAlgorithm.getClusterType(),
                                                          aQueryRemoteWBEMNode);
            }
        }
    
        return clusterNodeAssoc;

    }  // -- associateNodeToClusterType().

}  // -- WbemClusterMain.
