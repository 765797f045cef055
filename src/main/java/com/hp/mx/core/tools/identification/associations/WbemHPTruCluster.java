package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;
import java.util.Vector;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;

/**
 * TruCluster detector over WBEM. Results are 100 for a non-default cluster alias, 1 for the
 * cluster itself (default alias), 2 for a member and 0 for no association.
 */
public class WbemHPTruCluster implements  AnyWbemClusterAlgorithmIfc
{

	// Utilities
	private static DebugSubsystem debugOut = new DebugSubsystem( WbemHPTruCluster.class );

	private String m_strClusterName   = null;
	private String m_strClusterStatus = null;
	private Vector m_vectorCIMInstance = null;

	public WbemHPTruCluster()
	{
		m_strClusterName       = null;
		m_strClusterStatus     = null;
		m_vectorCIMInstance    = null;
	}


    /**
    *  copy Enumeration CIMInstance object
    */
	private void copyEnumerationOfCIMInstance( Enumeration enumSrc )
	{
		if ( enumSrc == null )
		{
			return;
		}

		// The instances are buffered because a source Enumeration can be walked only once, and
		// isNodeThisClusterType makes up to three passes over it.
		m_vectorCIMInstance = new Vector();
		while ( enumSrc.hasMoreElements() )
		{
			m_vectorCIMInstance.add( enumSrc.nextElement() );
		}
	}


    /**
    *  get Enumeration CIMInstance object
    */
	private Enumeration getEnumerationOfCIMInstance()
	{
		// An empty buffer yields null, not an empty enumeration, so callers check for null before
		// looping on the result.
		if ( m_vectorCIMInstance != null && m_vectorCIMInstance.size() > 0 )
		{
			return m_vectorCIMInstance.elements();
		}

		return null;
	}


	/**
	 * Besides testing for a non-default alias, this sets m_strClusterName as a side effect
	 * whenever it passes the DEFAULTALIAS entry. isThisClusterNode relies on that name.
	 */
	private boolean isThisNonDefaultClusterAlias( MxNode node, Enumeration enumCIMInstance, QueryRemoteWBEMNode aQueryRemoteWBEMNode )
	{

		CIMInstance aCIMInstance = null;
		while ( enumCIMInstance.hasMoreElements() )
		{

			aCIMInstance = (CIMInstance) enumCIMInstance.nextElement();

			CIMProperty aCIMProperty = aCIMInstance.getProperty( "Dependent" );
			try
			{

				CIMValue aCIMValue = aCIMProperty.getValue();
				CIMObjectPath aCIMObjectPath = (CIMObjectPath) aCIMValue.getValue();
				aCIMObjectPath.setNameSpace( aQueryRemoteWBEMNode.getWBEMNameSpace() );

				aCIMInstance = aQueryRemoteWBEMNode.getCIMClientHandle().getInstance( aCIMObjectPath, false, false, false, null );
				aCIMProperty = aCIMInstance.getProperty( "Name" );
				aCIMValue = aCIMProperty.getValue();

				if ( aCIMValue.toString().compareToIgnoreCase( "DEFAULTALIAS" ) == 0 )
				{

					// get cluster name
					aCIMProperty = aCIMInstance.getProperty( "ClusterName" );
					aCIMValue = aCIMProperty.getValue();
					m_strClusterName = aCIMValue.toString();
					// The default alias is not a candidate itself; the remaining entries are still
					// scanned.
					continue;

				}

				//  Check if this node is a non-default cluster alias
				String strNameValue = aCIMValue.toString();
				if ( (strNameValue.compareToIgnoreCase( node.getDeviceNameStandard() ) == 0)
						|| (strNameValue.compareToIgnoreCase( node.getIPAddress(0) ) == 0) )
				{

					// it is a match so this is the non-default cluster alias
					return true;
				}

			}
			catch ( NullPointerException nex )
			{
				// One bad entry ends the whole scan as "no match", even if later entries would
				// match.
				return false;
			}
			catch ( CIMException cimex )
			{
				return false;
			}

		}

		// it is not a match so this is not a non-default cluster alias
		return false;
	}


	/**
	 * When the earlier scan found the cluster name, only that name is compared. Otherwise the
	 * first DEFAULTALIAS entry decides the result, and entries after it are never examined.
	 */
	private boolean isThisClusterNode( MxNode node, Enumeration enumCIMInstance, QueryRemoteWBEMNode aQueryRemoteWBEMNode )
	{

		// Check if this node is a default cluster alias
		if ( m_strClusterName != null )
		{
			if ( (m_strClusterName.compareToIgnoreCase( node.getDeviceNameStandard() ) == 0)
					|| (m_strClusterName.compareToIgnoreCase( node.getIPAddress(0) ) == 0) )

			{

				// it is a match so this is the default cluster alias
				return true;
			}

			// With a known name, the DNS-name test further down is never applied.
			return false;
		}

		// if get to this point then the default alias name was NOT determined so get it from a seperate request
		CIMInstance aCIMInstance = null;
		while ( enumCIMInstance.hasMoreElements() )
		{

			aCIMInstance = (CIMInstance) enumCIMInstance.nextElement();

			CIMProperty aCIMProperty = aCIMInstance.getProperty( "Dependent" );

			try
			{
				CIMValue aCIMValue = aCIMProperty.getValue();
				CIMObjectPath aCIMObjectPath = (CIMObjectPath) aCIMValue.getValue();
				aCIMObjectPath.setNameSpace( aQueryRemoteWBEMNode.getWBEMNameSpace() );

				aCIMInstance = aQueryRemoteWBEMNode.getCIMClientHandle().getInstance( aCIMObjectPath, false, false, false, null );
				aCIMProperty = aCIMInstance.getProperty( "Name" );
				aCIMValue = aCIMProperty.getValue();

				if ( aCIMValue.toString().compareToIgnoreCase( "DEFAULTALIAS" ) != 0 )
				{
					continue;
				}

				aCIMProperty = aCIMInstance.getProperty( "ClusterName" );
				aCIMValue = aCIMProperty.getValue();
				m_strClusterName = aCIMValue.toString();

				//  Check to see whether this is the TruCluster Cluster IP or not
				if ( (m_strClusterName.compareToIgnoreCase( node.getDeviceNameStandard() ) == 0)
						|| (m_strClusterName.compareToIgnoreCase( node.getIPAddress(0) ) == 0) )
				{

					// definitively the Cluster of this node
					return true;
				}
				else if ( node.getDeviceNameStandard().startsWith( m_strClusterName + "." ) )
				{

					// definitively the Cluster of this node
					return true;

				}

				return false;

			}
			catch ( NullPointerException nex )
			{
				return false;
			}
			catch ( CIMException cimex )
			{
				return false;
			}

		}

		return false;

	}


	private void determineClusterStatus( QueryRemoteWBEMNode aQueryRemoteWBEMNode )
	{
		// query TruCluster Cluster data
		Enumeration enumCIMInstance = aQueryRemoteWBEMNode.getCIMInstance( "HP_TCRCluster" );

		if ( enumCIMInstance == null )
		{

			// no TruCluster cluster data, so the status stays unknown
			return;
		}

		// An empty HP_TCRCluster enumeration leaves the status unknown too.
		if ( !enumCIMInstance.hasMoreElements() )
		{
			return;
		}
		CIMInstance aCIMInstance = (CIMInstance) enumCIMInstance.nextElement();
		if ( aCIMInstance == null )
		{
			return;
		}

		// process the cluster status
		CIMProperty aCIMProperty = aCIMInstance.getProperty( "Status" );
		m_strClusterStatus = (aCIMProperty.getValue()).toString();

	}


	/**
	 * Always true, so any node with HP_TCRAliasOfCluster references that is not an alias ends up
	 * classified as a member.
	 */
	private boolean isThisMemberNode()
	{
		return true;
	}


	public int isNodeThisClusterType( MxNode node, QueryRemoteWBEMNode aQueryRemoteWBEMNode )
	{
		System.out.println("Attempting to associate to HP TruCluster via WBEM: node = " + node.getDeviceNameStandard() );

		Enumeration enumAssociation = aQueryRemoteWBEMNode.getAssociationReferences( "HP_TCRAliasOfCluster" );

		if ( enumAssociation == null )
		{
			return 0;
		}

		// Buffering after the null check leaves the old buffer in place if an earlier call filled
		// it.
		copyEnumerationOfCIMInstance( enumAssociation );
		enumAssociation = getEnumerationOfCIMInstance();
		if ( enumAssociation == null )
		{
			return 0;
		}

		// Order matters: this pass fills in m_strClusterName, which the cluster-node check reuses.
		if ( isThisNonDefaultClusterAlias( node, enumAssociation, aQueryRemoteWBEMNode ) )
		{
			System.out.println("(HP TruCluster NON-DEFAULT Cluster Alias) node = " + node.getDeviceNameStandard() + " IP = " + node.getWorkingAddress());
			return 100;
		}

		// reset enumeration of cim instance
		enumAssociation = getEnumerationOfCIMInstance();
		if ( isThisClusterNode( node, enumAssociation, aQueryRemoteWBEMNode ) )
		{
			System.out.println("(HP TruCluster Cluster Node) - cluster = " + node.getDeviceNameStandard() + " IP = " + node.getWorkingAddress());

			// this node is the cluster itself, so fetch its status
			determineClusterStatus(aQueryRemoteWBEMNode);
			// Status is fetched only for the cluster node, so for members and aliases it stays
			// null unless an earlier call on this instance set it.
			return 1;
		}

		// reset enumeration of cim instance
		enumAssociation = getEnumerationOfCIMInstance();
		if ( isThisMemberNode() )
		{
			System.out.println("(HP TruCluster Member) - member = " + node.getDeviceNameStandard() + " IP = " + node.getWorkingAddress());
			return 2;
		}

		return 0;
	}


	public String getClusterName()
	{
		return m_strClusterName;
	}


	public String getClusterType()
	{
		return "HP Tru-cluster";
	}


	public String getClusterStatus()
	{
		return m_strClusterStatus;
	}
}
