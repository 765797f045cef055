package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeAssociationsPersistenceException;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.tools.identification.DeviceIdentificationData;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
* This class relates a node to a complex using the WBEM protocol.
* If the node being discovered belongs to a complex, the NodeRelationships
* class is filled appropriately.
*/
public class WbemHPComplexHandler extends BaseNodeRelationshipHandler
{
	// Create a debug class for this object.
	private static DebugSubsystem debugOut = new DebugSubsystem( WbemHPComplexHandler.class );
	//create a private string for associationType
 	private String  m_associationType =  "" ;

	//constructor
	public WbemHPComplexHandler()
	{
		super();
		m_associationType = "";
	}

	/**
	* Constructor takes an MxNode to initialize the node relationships.
	* @param node MxNode
	*/
	public WbemHPComplexHandler(MxNode node)
	{
		super(node);
		m_associationType = "";
	}

	// Helper method which cleans up any Complex association data
	// for the given node without checking any preconditions.
	private void cleanUpAssociationDataUnconditionally(MxNode node)
	{
		try
		{
			// Remove existing NodeToComplex associations for this node
			NodeAssociationsManager oNodeAssociationsManager = NodeAssociationsManager.getDefaultManager();
			// Both directions of the association are deleted, whether this node is the member or
			// the complex.
			oNodeAssociationsManager.deleteBothEntriesForThisDeviceAndAssocType(node.getDeviceKey(), "NodeToComplex");
		}
		catch (com.hp.mx.core.nodemanager.NodeAssociationsPersistenceException ex)
		{
			// A persistence failure is only logged, so callers go on as if cleanup succeeded.
			DebugOutput.log(debugOut, 20,
				"\n" +
				"WbemHPComplexHandler::cleanUpAssociationDataUnconditionally() - NodeAssociationsPersistenceException\n" +
				"\tnode name  = " + node.getDeviceNameStandard() + "\n" +
				"\tnode IP    = " + node.getWorkingAddress() + "\n\n");
		}
	}

	/**
	* Cleans up the complex association data for the given node.
	* @param node MxNode
	*/
	// No assumption is made about whether any data is already there;
	// whatever data may or may not be there is cleaned up.
	public void cleanUpAssociationData(MxNode node)
	{
		//is there any data? delete existing data for this handler
		cleanUpAssociationDataUnconditionally(node);
	} //void cleanUpAssociationData()

	// Helper method that checks whether or not all conditions
	// for attempting to add a Wbem Complex are met. This method has
	// the side effect of calling the CleanUp method if the node has
	// neither an nPar nor a vPar subtype. If ALL conditions are met,
	// it's okay to proceed.
	private boolean areAllPreconditionsMet(MxNode node)
	{
		List nodeSubTypeList = node.getDeviceSubTypes();
		String strNameSpace = null;
		// A node with neither an nPar nor a vPar subtype cannot be in a complex, so any stale
		// NodeToComplex rows are removed before returning false.
		if (!nodeSubTypeList.contains(NodeSubTypeMapper.NPAR_SUBTYPE.toString()) &&
		!nodeSubTypeList.contains(NodeSubTypeMapper.VPAR_SUBTYPE.toString()))
		{
			cleanUpAssociationDataUnconditionally(node);
			DebugOutput.log(debugOut, 20,
				"\n" +
				"WbemHPComplexHandler::areAllPrecontidionsMet(): info\n" +
				"\tnode does not have nPar or vPar subtype\n" +
				"\tnode name  = " + node.getDeviceNameStandard() + "\n" +
				"\tnode IP    = " + node.getWorkingAddress() + "\n\n");
			return false;
		}
		// A missing setting counts as "enabled"; any other stored value turns detection off.
		String wbemEnabled = GlobalSettings.getProperty("wbemEnableState",
			"enabled");

		if (!wbemEnabled.equals("enabled"))
		{
			DebugOutput.log(debugOut, 20,
				"\n" +
				"WbemHPComplexHandler::areAllPrecontidionsMet() - info\n" +
				"\tWBEM Protocol Detection is disabled globally\n" +
				"\tnode name  = " + node.getDeviceNameStandard() + "\n" +
				"\tnode IP    = " + node.getWorkingAddress() + "\n\n");
			return false;
		}

		// Refuse to process the request for a non-addressable node
		String ipAddress = node.getWorkingAddress();
		// A null working address means the node cannot be reached, so no WBEM query is attempted.
		if (ipAddress == null)
		{
			DebugOutput.log(debugOut, 20,
				"\n" +
				"WbemHPComplexHandler::areAllPrecontidionsMet() - info\n" +
				"node is non-addressable: \n" +
				"\tnode name  = " + node.getDeviceNameStandard() + "\n" +
				"\tnode IP    = " + node.getWorkingAddress() + "\n\n");
			return false;
		}

		// Pre-check the node to see if the node supports WBEM protocol
		if (!node.getIsProtocolSupported(MgmtProtoType_t.WBEM_PROTO))
		{
			DebugOutput.log(debugOut, 20,
				"\n" +
				"WbemHPComplexHandler::areAllPrecontidionsMet() - info\n" +
				"node does not have WBEM agent installed\n" +
				"\tnode name  = " + node.getDeviceNameStandard() + "\n" +
				"\tnode IP    = " + node.getWorkingAddress() + "\n\n");
			return false;
		}

		return true;
	} //boolean areAllPreconditionsMet()

	// Checks whether a child of the complex tree has the same name
	// as the member tree.
	private boolean doesMemberTreeNodeExist(
		DefaultMutableTreeNode memberTreeNode,
		DefaultMutableTreeNode complexTreeNode)
	{
		// early exit
		if ((memberTreeNode == null) || (complexTreeNode == null))
			return false;

		// Children are matched by their toString() text, so two members with the same display name
		// count as duplicates.
		int nMemberTreeCount = complexTreeNode.getChildCount();
		for (int i = 0; i < nMemberTreeCount; i++)
		{
			DefaultMutableTreeNode
				aMemberTreeNode = (DefaultMutableTreeNode)complexTreeNode.getChildAt(i);
			// Null children are skipped rather than treated as a match.
			if (aMemberTreeNode != null)
			{
				if (aMemberTreeNode.toString().equals(memberTreeNode.toString()))
					return true;
			}
		}

		return false;
	} //boolean doesMemberTreeNodeExist()

	// Adds the member's tree under the complex's tree unless it is
	// already there.
	private void buildComplexTree(
		MxNode node, NodeAssociations complexNodeAssoc, NodeAssociations memberNodeAssoc)
	{
		// Get the trees for both nodes.
		DefaultMutableTreeNode complexTreeNode = complexNodeAssoc.getContainerDeviceTree();
		// If either tree is missing, the complex tree is left unchanged.
		DefaultMutableTreeNode memberTreeNode = memberNodeAssoc.getContainerDeviceTree();

		// early exit
		if ((memberTreeNode == null) || (complexTreeNode == null))
			return;

		// does this member tree exist in the complex tree?
		if (doesMemberTreeNodeExist(memberTreeNode, complexTreeNode))
		{
			// already present
			return;
		}

		// Add this tree into the complex tree
		complexTreeNode.add(memberTreeNode);

		// Now set the updated tree on the complex node.
		complexNodeAssoc.setContainerDeviceTree(complexTreeNode);
	} //void buildComplexTree()

	//Main method to associate nodes to complex nodes
		/**
	* Determines if the given node belongs to a complex. If so, the node
	* association data for this node and the complex is filled and updated.
	* No data is returned by this method.
	* @param node MxNode
	* @param idInfo DeviceIdentificationData
	*/
	public void getAssociationData(MxNode node, DeviceIdentificationData idInfo)
	{
		// Used to determine if the CleanUp method should be invoked or not.
		boolean[] bCleanUpAssociation = new boolean[1];

		// Enforce all preconditions. If any preconditions are not met,
		// return immediately.
		if (!areAllPreconditionsMet(node))
			return;

		// Create an aWbemHPComplexMain object and have that worker
		// object do most of the work.
		WbemHPComplexMain aWbemHPComplexMain = new WbemHPComplexMain();

		// Main work is done in associateNodeToHPComplex().
		NodeAssociations complexNodeAssoc =
			aWbemHPComplexMain.associateNodeToHPComplex(node, bCleanUpAssociation);

		// vPar nodes never get a parent, a container flag or a place in the complex tree; only
		// nPar members are linked here.
		if (complexNodeAssoc != null &&
			!node.getDeviceSubTypes().contains(NodeSubTypeMapper.VPAR_SUBTYPE.toString()))
		{
			// Update our Nodes tree and nodes association data.
			// For vPars, there should not be nodes associated with the vPar.
			if (node.getDeviceType().compareToIgnoreCase("Complex") != 0)
			{
				myNodeRelationships.setTheAssociation(node.getDeviceKey(),
					complexNodeAssoc.getDeviceKey(),
					"NodeToComplex",
					false); 	// do not add to hash, add to the association
			}
			if (!node.getDeviceSubTypes().contains(NodeSubTypeMapper.VPAR_SUBTYPE.toString()))
			{
				myNodeRelationships.setInContainer(true);
				myNodeRelationships.setParent(complexNodeAssoc.getDeviceKey());
				myNodeRelationships.initializeTopologyTree();

				// The member is saved before buildComplexTree runs, and the complex is saved after
				// its tree gains the member.
				myNodeRelationshipManager.update(myNodeRelationships);

				// Build the complex tree and set it for this node
				buildComplexTree(
					node,
					complexNodeAssoc,
					myNodeRelationships);

				myNodeRelationshipManager.update(complexNodeAssoc);
			}
		}
		else
		{
			// The algorithm run by associateNodeToHPComplex sets bCleanUpAssociation[0] when the
			// node's complex associations are to be cleaned up.
			if (bCleanUpAssociation[0] == true)
			{
				cleanUpAssociationDataUnconditionally(node);
			}
		}
	}

	/**
	* Loads the relationship data for the node given from the DB.  If the node is
	* contained in another, the NodeRelationships class is adjusted accordingly.  The method
	* also returns a NodeAssociations object with the node's data. The NodeAssociations
	* data for the related node is set as well.
	* @return Returns the NodeAssociations object of the node given.
	* @param node MxNode The node to retrieve the data of.
	*/
	public NodeAssociations loadAssociationDataFromDb(MxNode node)
	{
		boolean bAssociationFound = false;
		Statement sqlStatement = null;
		Connection sqlConnection  = null;
		ResultSet sqlResultSet = null;

		// The loaded associations object is returned on every path, even when no matching row is
		// found.
		int nodeDBKey = node.getDeviceKey();
		NodeAssociations aNodeAssociations = myNodeRelationshipManager.getNodeAssociations(nodeDBKey, true);

		try
		{
			DebugOutput.log(debugOut, 20,
				"WbemHPComplexHandler::" +
				"loadAssociationDataFrom Db(): for node =" + nodeDBKey);
			sqlConnection  = DatabaseManager.getDefaultDatabase().getConnection("WbemHPComplexHandler.loadAssociationDataFromDb");

			// Run the query and get the results.
			sqlStatement = sqlConnection .createStatement();
			// Only association rows where this node is either key are read; the key is an int, so
			// building the SQL text from it cannot carry quotes or other SQL syntax.
			sqlResultSet = sqlStatement.executeQuery
				("select * from device_associations where devicekey1=" +
					nodeDBKey + " or devicekey2=" + nodeDBKey);

			int deviceKey1 = -1;
			int deviceKey2 = -1;
			String strAssociationType = null;

			while (sqlResultSet.next())
			{
				deviceKey1 = sqlResultSet.getInt(1);
				deviceKey2 = sqlResultSet.getInt(2);
				// Column 3 is trimmed before comparing, so padding stored with the association
				// type does not stop "NodeToComplex" from matching.
				strAssociationType = sqlResultSet.getString(3).trim();
				if (strAssociationType.equalsIgnoreCase("NodeToComplex"))
				{
					// Get all information for this node.
					MxNode nodeFromDeviceKey1 = null;
					if (deviceKey1 == nodeDBKey)
					{
						nodeFromDeviceKey1 = node;
					}
					else
					{
						try
						{
							nodeFromDeviceKey1 = MxNodeController.getDefaultControllerNoEx().getReadOnlyNodeObject(deviceKey1);
						}
						catch (MxUndefinedNodeException ex)
						{
							nodeFromDeviceKey1 = null;
						}
					}

					// A row counts only when the member side resolves to a "Server" node; if the
					// lookup throws MxUndefinedNodeException, the row is skipped rather than
					// aborting the load.
					if (nodeFromDeviceKey1 != null
						&& nodeFromDeviceKey1.getDeviceType().equals("Server"))
					{
						bAssociationFound = true;

						// When this node is devicekey1 it is the member and devicekey2 is its
						// complex; otherwise this node is the complex and devicekey1 is the
						// member.
						if (nodeDBKey == deviceKey1)
						{
							aNodeAssociations.setInContainer(true);
							aNodeAssociations.setParent(deviceKey2);
							aNodeAssociations.initializeTopologyTree();
							aNodeAssociations.setTheAssociation(deviceKey1, deviceKey2, "NodeToComplex", false);

							// Get the association information for the complex.
							NodeAssociations complexNodeAssoc = myNodeRelationshipManager.getNodeAssociations(deviceKey2);

							// Build the complex tree and set it for this node
							buildComplexTree(
								node,
								complexNodeAssoc,
								aNodeAssociations);

							// Update both this node and the complex node.
							myNodeRelationshipManager.update(aNodeAssociations);
							// Both sides are saved, because buildComplexTree changes the complex's
							// tree while the member's parent and association were set above.
							myNodeRelationshipManager.update(complexNodeAssoc);
						}
						else
						{
						// this node is the complex side of the association
							aNodeAssociations.initializeTopologyTree();
							aNodeAssociations.setTheAssociation(deviceKey1, deviceKey2, "NodeToComplex", false);

							// Get the association information for the member node
							NodeAssociations nParNodeAssoc = myNodeRelationshipManager.getNodeAssociations(deviceKey1);

							// Add the member's tree to this node's tree
							buildComplexTree(
								node,
								aNodeAssociations,
								nParNodeAssoc);

							// Update this node and the member node.
							myNodeRelationshipManager.update(aNodeAssociations);
							// The member's association object is saved too, so both ends of the
							// row stay in step after the tree is rebuilt.
							myNodeRelationshipManager.update(nParNodeAssoc);
						}
					}
				}
			} // end-of-while to get all information for this node.

			// Closing explicitly and then nulling the fields lets the finally block release only
			// the connection on the normal path.
			sqlResultSet.close();
			sqlStatement.close();
			sqlResultSet = null;
			sqlStatement = null;
		}
		catch (SQLException sqlException)
		{
			// Log the SQL exception at info level without a stack trace.
			DebugOutput.log(debugOut, 20,
				"WbemHPComplexHandler::" +
				"loadAssociationDataFrom Db(): SQL Exception for node = " + nodeDBKey + ":\n\t" +
				sqlException);
			// On SQL failure the node's associations are still returned, holding whatever was
			// applied from rows read before the error.
			return aNodeAssociations;
		}
		finally
		{
			// now release the connections
			myNodeRelationshipManager.releaseConnections(sqlConnection,sqlStatement,sqlResultSet);
		}

		return aNodeAssociations;
	}

	public void setAssociationType(String associationType)
	{
		m_associationType = associationType;
	}

	/**
	*  Return the type of association for the association string that
	* is displayed in the UI as part of Node overview details.
	* Currently this is empty as there is no defined UI string for
	* this association.
	*/
	public String getUIStringToDisplayInList(String associationType, String language)
	{
		 // No UI text is defined for this association, whatever type or language is passed in.
		 return "";
	}

	/**
	* Determine whether the NodeRelationships object is grouped in
	* any list. Always true for this handler.
	*/
	public boolean shouldBeInList(String associationType)
	{
		return true;
	}                            



	// There are no special operations to take to build a correct
	// container list, so just return the input.
	public NodeAssociations buildContainerTree(
		NodeAssociations myAssoc, MxNode node1, MxNode node2)
	{
		// The association is returned unchanged, because this handler needs no extra container
		// processing.
		return myAssoc;
	}

} //class
