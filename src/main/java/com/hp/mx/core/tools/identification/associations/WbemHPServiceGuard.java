package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;

/**
 * Serviceguard detector over WBEM: a node whose remote CIM server has an HP_SGCluster instance is
 * reported as a cluster member (2). Name and status stay in fields, so one instance holds the
 * result of its last call only.
 */
public class WbemHPServiceGuard implements  AnyWbemClusterAlgorithmIfc
{

	// Utilities
	private static DebugSubsystem debugOut = new DebugSubsystem( WbemHPServiceGuard.class );

	private String m_strClusterName   = null;
	private String m_strClusterStatus = null;

	public WbemHPServiceGuard()
	{
		m_strClusterName   = null;
		m_strClusterStatus = null;
	}


	private String getClusterNodeNameAndStatus( Enumeration enumCIMInstance )
	{
		// Only the first instance is read. The caller has already rejected a null enumeration, and
		// an empty one gives null.
		if ( !enumCIMInstance.hasMoreElements() )
		{
			return null;
		}
		CIMInstance aCIMInstance = (CIMInstance) enumCIMInstance.nextElement();
		if ( aCIMInstance == null )
		{
			return null;
		}

		CIMProperty aCIMProperty = aCIMInstance.getProperty( "Name" );
		CIMValue aCIMValue = aCIMProperty.getValue();
		// A missing Name property or null value throws NullPointerException here, out of this
		// method.
		String strClusterName = aCIMValue.toString();

		if ( strClusterName != null )
		{

			// process the cluster status
			aCIMProperty = aCIMInstance.getProperty( "Status" );
			// Status is read only after a name was found. A missing Status property throws rather
			// than leaving the status null.
			m_strClusterStatus = (aCIMProperty.getValue()).toString();

		}

		return strClusterName;
	}


	/**
	 * A node matches when the associated element's Name equals its standard device name or first
	 * IP address, ignoring case, or appears inside the device name. Any missing property or CIM
	 * failure gives false.
	 */
	private boolean isThisMemberNode( MxNode node, Enumeration enumCIMInstance, QueryRemoteWBEMNode aQueryRemoteWBEMNode )
	{

		CIMInstance aCIMInstance = (CIMInstance) enumCIMInstance.nextElement();
		if ( aCIMInstance == null )
		{
			return false;
		}

		CIMProperty aCIMProperty = aCIMInstance.getProperty( "SameElement" );
		try
		{
			CIMValue aCIMValue = aCIMProperty.getValue();
			CIMObjectPath aCIMObjectPath = (CIMObjectPath) aCIMValue.getValue();
			aCIMObjectPath.setNameSpace( aQueryRemoteWBEMNode.getWBEMNameSpace() );
			// The reference path carries no namespace, so the remote node's namespace is set
			// first, or the lookup would go to the default namespace.
			aCIMInstance = aQueryRemoteWBEMNode.getCIMClientHandle().getInstance( aCIMObjectPath, false, false, false, null );

			aCIMProperty = aCIMInstance.getProperty( "Name" );
			aCIMValue = aCIMProperty.getValue();
			String strNameValue = aCIMValue.toString();

			if ( (strNameValue.compareToIgnoreCase( node.getDeviceNameStandard() ) == 0)
					|| (strNameValue.compareToIgnoreCase( node.getIPAddress(0) ) == 0) )
			{
				return true;
			}

			strNameValue = strNameValue.toLowerCase();
			String strDeviceName = node.getDeviceNameStandard().toLowerCase();

			// Substring test, so a short name such as "node1" matches a device name
			// "node1.example.com".
			if ( strDeviceName.indexOf( strNameValue ) > -1 )
			{
				return true;
			}
		}
		catch ( NullPointerException nex )
		{
			return false;
		}
		catch ( CIMException cimex )
		{
			return false;
		}

		return false;

	}


	/**
	 * Store the SG software version information for this specified member node
	 * thru this node's WBEM query
	 *
	 * @param memberNode - this member node
	 * @param aQueryRemoteWBEMNode - WBEM query of this node
	 */
	private void setClientAttribForThisMember( MxNode memberNode, QueryRemoteWBEMNode aQueryRemoteWBEMNode )
	{

		Enumeration enumAssociation = aQueryRemoteWBEMNode.getAssociationReferences( "HP_SGClusterSoftware" );

		if ( enumAssociation == null )
		{
			return;
		}

		// Only the first HP_SGClusterSoftware reference is read. Further references are ignored.
		CIMInstance aCIMInstance = (CIMInstance) enumAssociation.nextElement();
		if ( aCIMInstance == null )
		{
			return;
		}

		CIMProperty aCIMProperty = aCIMInstance.getProperty( "Antecedent" );
		try
		{

			CIMValue aCIMValue = aCIMProperty.getValue();
			CIMObjectPath aCIMObjectPath = (CIMObjectPath) aCIMValue.getValue();
			aCIMObjectPath.setNameSpace( aQueryRemoteWBEMNode.getWBEMNameSpace() );
			aCIMInstance = aQueryRemoteWBEMNode.getCIMClientHandle().getInstance( aCIMObjectPath, false, false, false, null );

			aCIMProperty = aCIMInstance.getProperty( "Version" );
			aCIMValue = aCIMProperty.getValue();
			String strSGClusterSWVersion = aCIMValue.toString();
			// Only a non-empty version is stored and persisted, so an existing SGuardVersion value
			// is kept when the version is blank.
			if ( strSGClusterSWVersion != null && strSGClusterSWVersion.length() > 0 )
			{

				// store client attribs for this member node
				memberNode.setClientAttribute("SGuardVersion", strSGClusterSWVersion);

				// print it for debugging...
				System.out.println("\n======================================================="
					+ "\nWbemHPServiceGuard::setClientAttribForThisMember()"
					+ "\nNode name           = " + memberNode.getHostName()
					+ "\nNode name           = " + memberNode.getWorkingAddress()
					+ "\nCluster SW Version  = " + strSGClusterSWVersion
					+ "\n=======================================================");

				// persist the node with its SGUARD VERSION attribute
				try {
					// Persistence failures are dropped; the attribute stays set on the in-memory
					// node only.
					MxNodeController.getDefaultControllerNoEx().modifyNode(
						new MxCoreTransaction(), memberNode, false);
				}
				catch (MxException aMxException)
				{
				}

			}

		}
		catch ( NullPointerException nex )
		{
		}
		catch ( CIMException cimex )
		{
		}

	}


	/**
	 * Returns 0 when the node is not in a Serviceguard cluster and 2 when it is a member.
	 * Serviceguard never reports 1 (the cluster itself) or 100 (a non-default alias).
	 */
	public int isNodeThisClusterType( MxNode node, QueryRemoteWBEMNode aQueryRemoteWBEMNode )
	{

		// check for the HP Serviceguard CIM Class
		Enumeration enumCIMInstance = aQueryRemoteWBEMNode.getCIMInstance( "HP_SGCluster" );

		if ( enumCIMInstance == null )
		{

			// This is NOT an HP Serviceguard cluster so return none
			return 0;
		}

		// this node could be an HP Serviceguard cluster, but it is not neccessary that we know the HP Serviceguard version here

		// get ServiceGuard Cluster name
		m_strClusterName = getClusterNodeNameAndStatus( enumCIMInstance );
		if ( m_strClusterName == null )
		{

			// we were unable to get the name of the cluster or unknown error condition
			return 0;

		}

		// Version and membership are not checked here; finding a cluster name is enough to report
		// a member.
		return 2;
	}


	public String getClusterName()
	{
		return m_strClusterName;
	}


	public String getClusterType()
	{
		return "HP Serviceguard";
	}


	public String getClusterStatus()
	{
		return m_strClusterStatus;
	}
}
