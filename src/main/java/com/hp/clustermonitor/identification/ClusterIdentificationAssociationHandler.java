/*
 * Creates NodeToCluster associations between cluster member servers and their cluster device
 * during device identification. getAssociationData resolves the device to its cluster, runs
 * cluster discovery, and marks the device with type Cluster and a subtype. It then clears the old
 * associations, links every listed node to the cluster and fires a QueryUpdate event.
 * loadAssociationDataFromDb rebuilds the same links from the device_associations table, and
 * buildContainerTree rebuilds them from in-memory association objects. All three place a member's
 * topology tree under the cluster's tree through buildClusterTreeComponent, which skips members
 * already present.
 */
package com.hp.clustermonitor.identification;

import com.hp.clustermonitor.database.ClusterNodeInfo;
import com.hp.clustermonitor.mam.cmxmanager.automation.ClusterQueryList;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.DeviceAssociationObject;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeAssociationsPersistenceException;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.tools.identification.DeviceIdentificationData;
import com.hp.mx.core.tools.identification.associations.BaseNodeRelationshipHandler;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class ClusterIdentificationAssociationHandler
    extends BaseNodeRelationshipHandler
{
    /**
     * Shared debug channel for every log call in this handler.
     */
    private static DebugSubsystem myDebug = DebugOutput.getDebugSubsystem
	("CmIdentification");

    public static final int NODETOCLUSTER = 6;
	/**
	 * Association type key written and deleted by this handler; buildContainerTree matches it as a
	 * prefix, loadAssociationDataFromDb matches it ignoring case.
	 */
	public static final String ClusterAssociationType = "NodeToCluster";

	private String associationType = "";
	
    public ClusterIdentificationAssociationHandler()
	{
	    DebugOutput.log (myDebug, 10,
			     "ClusterIdentificationAssociationHandler.ClusterIdentificationAssociationHandler()");
	}
	
    public ClusterIdentificationAssociationHandler(MxNode d)
	{
	    super(d);
	}

	/**
	 * Looks only at the direct children of the cluster tree and compares them by toString, so two
	 * different nodes with the same label count as a match. For example, a cluster with children A
	 * and B and a member labelled B returns true; a null argument returns false.
	 */
	private boolean doesMemberTreeNodeExist(DefaultMutableTreeNode memberTreeNode
		, DefaultMutableTreeNode clusterTreeNode)
	{
		if (memberTreeNode == null || clusterTreeNode == null)
			return false;
		
		int nMemberTreeCount = clusterTreeNode.getChildCount();
		int i = 0;
		for (; i < nMemberTreeCount; ++i)
		{
			DefaultMutableTreeNode aMemberTreeNode
				= (DefaultMutableTreeNode) clusterTreeNode.getChildAt(i);
			
			if ( (aMemberTreeNode != null)
				 && aMemberTreeNode.toString().equals(memberTreeNode.toString()))
			{
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Hangs the member's tree under the cluster's tree and stores the result back on the cluster
	 * associations; every outcome, including a null tree on either side, is logged at level 0.
	 */
	private void buildClusterTreeComponent(MxNode node, NodeAssociations clusterNodeAssoc, NodeAssociations memberNodeAssoc)
	{
		DefaultMutableTreeNode clusterTreeNode = clusterNodeAssoc.getContainerDeviceTree();
		DefaultMutableTreeNode memberTreeNode = memberNodeAssoc.getContainerDeviceTree();
		if (memberTreeNode != null)
		{
			if (clusterTreeNode != null)
			{
				// The ancestor test matters because DefaultMutableTreeNode.add throws
				// IllegalArgumentException when the new child is an ancestor of the parent; add
				// also detaches the member from any previous parent.
				if(    !(doesMemberTreeNodeExist(memberTreeNode, clusterTreeNode))
					&& !(memberTreeNode.isNodeAncestor(clusterTreeNode)) )
				{
					clusterTreeNode.add(memberTreeNode);
					clusterNodeAssoc.setContainerDeviceTree(clusterTreeNode);
	
					DebugOutput.log(myDebug, 0
				        , "ClusterIdentificationAssociationHandler::buildClusterTreeComponent(): add member to cluster tree" +
				        "\nDevice           = " + node.getDeviceNameStandard() +
				        "\nDevice IP        = " + node.getWorkingAddress() +
				        "\nCluster DevKey   = " + clusterNodeAssoc.getDeviceKey()  +
				        "\nMember Devkey    = " + memberNodeAssoc.getDeviceKey());  
				}
				else
				{
					DebugOutput.log(myDebug, 0
				        , "ClusterIdentificationAssociationHandler::buildClusterTreeComponent(): member ALREADY EXISTS in cluster tree" +
				        "\nDevice           = " + node.getDeviceNameStandard() +
				        "\nDevice IP        = " + node.getWorkingAddress() +
				        "\nCluster DevKey   = " + clusterNodeAssoc.getDeviceKey()  +
				        "\nMember Devkey    = " + memberNodeAssoc.getDeviceKey());  
				}
			}
			else
			{
				DebugOutput.log(myDebug, 0
			        , "ClusterIdentificationAssociationHandler::buildClusterTreeComponent(): ClusterTreeNode == null" +
			        "\nDevice           = " + node.getDeviceNameStandard() +
			        "\nDevice IP        = " + node.getWorkingAddress() +
			        "\nCluster DevKey   = " + clusterNodeAssoc.getDeviceKey()  +
			        "\nMember Devkey    = " + memberNodeAssoc.getDeviceKey());  
			}
		}
		else
		{
			DebugOutput.log(myDebug, 0
		        , "ClusterIdentificationAssociationHandler::buildClusterTreeComponent(): memberTreenode == null" +
		        "\nDevice           = " + node.getDeviceNameStandard() +
		        "\nDevice IP        = " + node.getWorkingAddress() +
		        "\nCluster DevKey   = " + clusterNodeAssoc.getDeviceKey()  +
		        "\nMember Devkey    = " + memberNodeAssoc.getDeviceKey());  
		}
	}
	
    /**
     * Any exception in the whole run is logged with the device name and printed, and the method
     * returns normally.
     */
    public void getAssociationData(MxNode dev, DeviceIdentificationData idInfo)
	{
	    boolean result = true;
		boolean clusterormember = true;
	    
	    int clusterResult = 1;

	    MxNode myWorkerDevice = dev;
		ClusterNodeInfo clusterNode = null;
		int nodeDbKey = 0;
	    
	    try
		{
		    // we have to fetch the correct cluster object before we associate the cluster member to cluster
		    ClusterIdentification clusterIdent = null;
		    clusterIdent    = new ClusterIdentification();
		    
		    // A zero result from isaCluster or isaClusterMember is treated as a match. A device
		    // that is not a cluster but is a member is swapped for its cluster device, so the rest
		    // of the method works on the cluster. A device that is neither skips discovery
		    // altogether.
		    clusterResult = clusterIdent.isaCluster(myWorkerDevice);
	    
		    if ( clusterResult != 0 )
			{
			    if ( clusterIdent.isaClusterMember(myWorkerDevice) == 0 )
			        myWorkerDevice = clusterIdent.getClusterDev();
				else
				    clusterormember = false;
			}	
			
		    if (clusterormember)
			{
			    // discover the cluster
			    //the following function is the real discovery function to discover whether a device is a cluster or not
				result = clusterIdent.identifyCluster();
			
				
					// The type change is persisted at once so that the Cluster check on the next
					// step sees it; a persistence failure is only logged.
					if ( result && !(myWorkerDevice.getDeviceType().equals("Cluster")) )
						{
							//the device is a cluster therefore set the device type to Cluster
							myWorkerDevice.setDeviceType("Cluster");
		
							try
								{
									MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), myWorkerDevice, false);
								}
							catch (MxException ex1)
								{
									myDebug.exception( ex1 );
								}
						}
								
					// Subtype and type are persisted again here, then all existing NodeToCluster
					// entries for the cluster are deleted before being re-created from the current
					// node list.
					if ( result && myWorkerDevice.getDeviceType().equals("Cluster") )
						{
							// mapping - define the new subtype
							setSubType(myWorkerDevice, clusterIdent.getClusterTypeString());
		
							try
								{
									MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), myWorkerDevice, false);
								}
							catch (MxException ex)
								{
									myDebug.exception( ex );
								}
			
							// remove the existing cluster associations before re-creating them
							cleanUpAssociationData(myWorkerDevice);
						 
						NodeAssociationsManager NodeAssManager = NodeAssociationsManager.getDefaultManager();
						// Falls back to a new, empty association set when the manager has none for
						// the cluster key.
						NodeAssociations NodeAssoc = NodeAssManager.getNodeAssociations(myWorkerDevice.getDeviceKey());
						if ( NodeAssoc == null )
							NodeAssoc = new NodeAssociations(myWorkerDevice.getDeviceKey());
			
						Vector clusterNodeList = clusterIdent.getNodeList();
						if ( clusterNodeList != null )
							{
								Enumeration theEnum = clusterNodeList.elements();
						
								while ( theEnum.hasMoreElements() )
									{
										NodeAssociations memberNodeAssoc = null;
					
										clusterNode = (ClusterNodeInfo)theEnum.nextElement();
										nodeDbKey   = clusterNode.getNodeDeviceKey();

										// The cluster's own entry in the node list is skipped so
										// it is never associated with itself.
										if ( nodeDbKey != myWorkerDevice.getDeviceKey() )
										{
											// before we call setTheAssociation we should check
											// if the association exist between the two devices
											try
											{
												// Only nodes not already mapped to this cluster are
												// linked, which avoids duplicate entries on repeated
												// identification.
												if ( ((NodeAssManager.getAssociatedDeviceKey(nodeDbKey,"NodeToCluster")) != myWorkerDevice.getDeviceKey()) )
												{
													//the following function will create the node to node relationship of the cluster
													NodeAssoc.setTheAssociation(nodeDbKey,myWorkerDevice.getDeviceKey(),ClusterIdentificationAssociationHandler.ClusterAssociationType,false);
													memberNodeAssoc = myNodeRelationshipManager.getNodeAssociations(nodeDbKey);
													memberNodeAssoc.setTheAssociation(nodeDbKey,myWorkerDevice.getDeviceKey(),ClusterIdentificationAssociationHandler.ClusterAssociationType,false);
													
													memberNodeAssoc.setInContainer(true);
													memberNodeAssoc.setParent(NodeAssoc.getDeviceKey());
													memberNodeAssoc.initializeTopologyTree();
													// The original device is passed only for the log
													// text; the trees come from the two association
													// sets.
													buildClusterTreeComponent(dev,NodeAssoc,memberNodeAssoc);
							
													// Both sides are persisted so the link is visible
													// from either device key.
													NodeAssManager.update(NodeAssoc);
													NodeAssManager.update(memberNodeAssoc);
												} // end if
											} // end try
											catch (Exception e)
											{
												// continue with the next node if associating this one failed
											}
										} // end if

									} // end while
							} // end clusterNodeList != null
			
								// The event carries a one-element list holding the cluster's name
								// so listeners can refresh that cluster.
								Vector clusterVector = new Vector();
								clusterVector.addElement(myWorkerDevice.getDeviceName());
								
								ClusterQueryList    cList = new ClusterQueryList(clusterVector, -1, 0, false, true);						
								
								// now fire an update event for the cluster
								GenericEvent e = new GenericEvent(cList, "compaq.clustermonitor.QueryUpdate" );
								e.setData( cList );
								
								InterconnectEngine.maEngine.fireEvent(e);
								
								DebugOutput.log(myDebug, 20, 
										"Cluster Identification - sent Cluster List Update event for device = " + myWorkerDevice.getDeviceName() );

						}		
			}
		}
		catch (Exception e)
		{
			DebugOutput.log(myDebug, 0
			                , "ClusterIdentifyComp.determineOutputState: " +
			                "Device " +  myWorkerDevice.getDeviceName() +
			                " Exception " + e);
			e.printStackTrace();
		}
		
		
		return;
	}

    /**
     * Tries to add the subtype directly; if that throws, it registers a persisted mapping for the
     * subtype name and retries once. A second failure is logged at level 2 and ignored, leaving
     * the device without the subtype.
     */
    private void setSubType(MxNode dev, String subtype)
	{

		try
		{
		    dev.addDeviceSubType(subtype);
		}
		catch (Exception e)
		{
		    // 'quick and dirty' provide mapping and set product sub type
			DebugOutput.log(myDebug, 2, "ClusterIdentificationAssociation - setProductSubType failed for " +
		        dev.getDeviceName() + " error: " + e);

		    try
			{
			    // define the sub type and set it
			    NodeSubTypeMapper.getDefaultMapper().addPersistedMap(subtype);
				dev.addDeviceSubType(subtype);
			}
			catch (Exception e2)
			{
			    // nothing we can do here
				DebugOutput.log(myDebug, 2, "ClusterIdentificationAssociation - define and setProductSubType failed for " +
			        dev.getDeviceName() + " error: " + e2);
			}
		}
    }
    
    /**
     * Fetches every device_associations row in which the node appears in either key column,
     * reading columns 1, 2 and 3 by position as key1, key2 and type. Only NodeToCluster rows whose
     * key1 device resolves to a Server are applied. On an SQL error the association object is
     * returned with whatever rows were applied so far, and the finally block always releases the
     * database resources.
     */
    public NodeAssociations loadAssociationDataFromDb(MxNode node)
    {
	    boolean bAssociationFound = false;
	    Statement sqlStatement = null;
	    Connection sqlConnection = null;
	    ResultSet sqlResultSet = null;
	    
	    int nodeDBKey = node.getDeviceKey();
	    
	    NodeAssociations aNodeAssociations = myNodeRelationshipManager.getNodeAssociations(nodeDBKey,true);
			
		try 
		{	
			myDebug.fine("WbemClusterHandler::loadAssociationDataFrom Db(): for node =" + nodeDBKey);
			// LOAD the Database Connection
			sqlConnection =
				DatabaseManager.getDefaultDatabase().getConnection(
					"ClusterIdentificationAssociationHandler.loadAssociationDataFromDb");
			// Associate the Database Connection with a SQL Statement
			sqlStatement = sqlConnection.createStatement();
			
		    // ...now query the database for all of the associations for this node. That is, all lines in the database.
		    sqlResultSet = sqlStatement.executeQuery("select * from device_associations where " +
		    	"devicekey1=" + nodeDBKey + " or " + "devicekey2=" + nodeDBKey );
			
			   // now iterate through each of the resulting rows and set up the cluster associations
			    int deviceKey1 = -1;
			    int deviceKey2 = -1;
			    String strAssociationType = null;
			    while(sqlResultSet.next()) 
			    {
			    	deviceKey1 = sqlResultSet.getInt(1);
			    	deviceKey2 = sqlResultSet.getInt(2);
			    	strAssociationType = (sqlResultSet.getString(3)).trim(); 
					if(strAssociationType.equalsIgnoreCase("NodeToCluster"))
					{	
						MxNode nodeFromDeviceKey1 = null;
						// key1 is this node's own key, so the node itself is used; otherwise the
						// key1 device is looked up, and an undefined key makes it null so the row
						// is skipped.
						if ( deviceKey1 == nodeDBKey ) {
							nodeFromDeviceKey1 = node;
						} else { 
							try {
								nodeFromDeviceKey1 =
									MxNodeController.getDefaultControllerNoEx().getReadOnlyNodeObject(deviceKey1);
								} catch (MxUndefinedNodeException ex) {
										nodeFromDeviceKey1 = null;
								}
						} // end else

							if ( nodeFromDeviceKey1 != null && (nodeFromDeviceKey1.getDeviceType()).equals("Server") ) {
							bAssociationFound = true;
							// This node is the member, so it is marked as contained under key2,
							// the cluster, and its tree is attached to the cluster's tree; both
							// association sets are then persisted.
							if ( nodeDBKey == deviceKey1 ) {
								aNodeAssociations.setInContainer(true);
								aNodeAssociations.setParent(deviceKey2);
								aNodeAssociations.initializeTopologyTree();
								aNodeAssociations.setTheAssociation(deviceKey1,deviceKey2,ClusterIdentificationAssociationHandler.ClusterAssociationType,false);
								
								NodeAssociations clusterNodeAssoc = myNodeRelationshipManager.getNodeAssociations(deviceKey2);
								buildClusterTreeComponent(node,clusterNodeAssoc,aNodeAssociations);		
																									
								myNodeRelationshipManager.update(aNodeAssociations);
								myNodeRelationshipManager.update(clusterNodeAssoc);
							}
							else
							{
									// This node is on the key2 side, so only the association is
									// recorded and persisted, without any container or parent
									// change.
									aNodeAssociations.initializeTopologyTree();
									aNodeAssociations.setTheAssociation(deviceKey1,deviceKey2,ClusterIdentificationAssociationHandler.ClusterAssociationType,false);
									myNodeRelationshipManager.update(aNodeAssociations);
							} // end else
							
						} // end if
					} // end if
			    } // end while

			    // close objects
			    sqlResultSet.close();
			    sqlStatement.close();
			    // Nulled after closing so that, on normal completion, the finally block passes
			    // only the connection as still held.
			    sqlResultSet = null;
			    sqlStatement = null;
			}
		catch (SQLException sqlException)
			{
				myDebug.fine("WbemHPComplexHandler::loadAssociationDataFrom Db(): SQL Exception for node = " + nodeDBKey + ":\n\t" + sqlException);
				return aNodeAssociations;		
			}
		finally
			{
				myNodeRelationshipManager.releaseConnections(sqlConnection,sqlStatement,sqlResultSet);
			}	
			
		return aNodeAssociations;
	}
    
    /**
     * Removes all NodeToCluster entries involving the device in both directions; a persistence
     * failure is ignored, so re-creation proceeds on top of whatever remains.
     */
    public void cleanUpAssociationData(MxNode d)
  {
	  try {
		  NodeAssociationsManager myNodeAssociationsManager = NodeAssociationsManager.getDefaultManager();
		  myNodeAssociationsManager.deleteBothEntriesForThisDeviceAndAssocType(d.getDeviceKey(), ClusterIdentificationAssociationHandler.ClusterAssociationType);
	  } catch ( NodeAssociationsPersistenceException nape ){
		  
	  }
  }

	
	/* (non-Javadoc)
	 * @see com.hp.mx.core.tools.identification.associations.NodeRelationshipHandler#setAssociationType(java.lang.String)
	 */
	public void setAssociationType(String associationType)
	{
		// Stores the value only; the methods in this class do not read it.
		this.associationType = associationType;
	}


	public String getUIStringToDisplayInList(String associationType, String language)
	{
	    // Returns an empty label for every association type and language.
	    return "";
	}
	
	public boolean shouldBeInList(String associationType)
	{
	    // Every association type is reported as belonging in the list.
	    return true;
	}
	
    /**
     * For each association whose type starts with NodeToCluster, node1 is treated as the member
     * and node2 as the cluster when node1 is a Server. The member is marked contained under node2
     * and its tree is attached to node2's tree. Only the cluster's association set is persisted
     * here, and the modified member set is returned for the caller to handle.
     */
    public NodeAssociations buildContainerTree(NodeAssociations myAssoc,
    		MxNode node1,
			MxNode node2)
	{

		Iterator iter = myAssoc.getAssociations().iterator();
		while (iter.hasNext())
		{
		    DeviceAssociationObject dao = (DeviceAssociationObject)iter.next();
		    if (dao.getAssociationType().startsWith(ClusterIdentificationAssociationHandler.ClusterAssociationType) )
			{	
				if ( node1 != null && (node1.getDeviceType()).equals("Server") )
				{  		
					myAssoc.setInContainer(true);
					myAssoc.setParent(node2.getDeviceKey());
					// The topology tree is re-initialised on every matching association, so with
					// several matches only the last attach survives on the member side.
					myAssoc.initializeTopologyTree();
						
					NodeAssociations clusterNodeAssoc = myNodeRelationshipManager.getNodeAssociations(node2.getDeviceKey());
					buildClusterTreeComponent(node1,clusterNodeAssoc,myAssoc);			
					myNodeRelationshipManager.update(clusterNodeAssoc);
				}
			} // end if
		} //end while

		// return modified association object
		return(myAssoc);
	}


	
}
