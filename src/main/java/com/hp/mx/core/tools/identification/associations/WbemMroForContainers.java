/*
 * Gives a container node (cluster, vPar monitor, HPVM host or nPar complex) a management path
 * (MRO) that reuses a member node's MAO. updateContainerNodeMROs maps the container type to an MRO
 * profile, namespace and WBEM class, then takes the member's MAO from getMemberCIMOMMAO.
 * isMRODefinedAlready checks whether the container already has an MRO with that MAO IP and
 * profile. If not, addMROToContainerNode builds one with the member's credentials and a CSPath
 * read over the WBEM connection, then saves it through MpoController. The three fields set by the
 * public constructor are read by every method, and each lookup asks MpoController for a fresh list
 * under a new transaction.
 */
package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.controllers.MpoController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.wmiproxymanager.CIMOMMAO;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;

/**
 * WbemMroForContainers class:
 * If container node doesn't already have MROs on it,
 *	1. Use the member's MAO to create the container object, 
 *	2. Add container MRO for Cluster-SG, Tru64, Cluster-MSCS, Npar, vPar, HPVM.
 */

public class WbemMroForContainers {

	/**
	 * Shared by all instances; errors go to debugOut.error and trace messages go through
	 * DebugOutput.log at level 20.
	 */
	private static DebugSubsystem debugOut = new DebugSubsystem(WbemMroForContainers.class); 
	private MxNode m_containerMxNode = null;
	private MxNode m_memberMxNode = null;
	/**
	 * Matched case-insensitively in updateContainerNodeMROs; a value that matches none of its
	 * branches makes that method return null.
	 */
	private String m_strContainerType = null;
	
	private WbemMroForContainers() {
		m_containerMxNode = null;
		MxNode m_memberMxNode = null;
		String m_strContainerType = null;
	}

	/**
	 * Nothing is checked here; updateContainerNodeMROs returns null if either node or the type is
	 * null.
	 */
	public WbemMroForContainers (MxNode containerNode, MxNode memberNode, String strContainerType) {
		m_containerMxNode = containerNode;
		m_memberMxNode = memberNode;
		m_strContainerType = strContainerType;
	}
   
	/**
	 * Check if MRO is already defined to use member's MAO IP for this container.
	 * That is, this method searches the container's MROs for one using
	 * the member node's MAO IP and the given profile. 
 	 *
	 * @return the matching MRO, or null if none is found or an error occurs 
	 */
	private CIMOMMRO isMRODefinedAlready (CIMOMMAO memberCIMOMMAO, String strContainerMROType) 
	{
		CIMOMMAO oneMAO = null;
		CIMOMMRO oneMRO = null;
		List containerMROList = null;
		String strContainerMAO_IP = null;
		String strMemberMAO_IP = null;
       
		try {
			// Lists every management path recorded for the container's GUID, so the search below
			// only sees MROs already stored for the container.
			containerMROList = MpoController.getDefaultController (
					).getListofManagementPathsManaging ( new MxCoreTransaction(),
					m_containerMxNode.getGUID());
		}
		catch (MxException e) {
			debugOut.error ("\nWbemMroForContainers::isMRODefinedAlready - MxException" +
					"\n\tCIMOMMAO IP    = "+memberCIMOMMAO.getIPAddress()+
					"\n\tMRO profile    = "+strContainerMROType+"\n \n");
			return null;
		}
		
		// An empty or missing list means the container has no MROs yet, so the caller must add
		// one.
		if (containerMROList == null  ||  containerMROList.size() == 0)
		{
			DebugOutput.log(debugOut, 20, "\n**********************************************" +
					"\nWbemMroForContainers::isMRODefinedAlready - info" +
					"\nNo MRO is defined on container (must add):" +
					"\n\tcontainer = "+m_containerMxNode.getDeviceNameStandard() +
					"\n\tMRO profile = "+ strContainerMROType +
					"\n\tmember    = "+m_memberMxNode.getDeviceNameStandard() +
					" ("+ m_memberMxNode.getWorkingAddress()+")"+
					"\n");
			
			return null;
		}
		
		strMemberMAO_IP = memberCIMOMMAO.getIPAddress ( );
		Iterator mroIterator = containerMROList.iterator ( );
		DebugOutput.log(debugOut, 20, "\n? ? ? ? ? ? ? ? ? ? ? ? ? ? ? ? ? ? ? ? ? ? ? ? ? ?"+
				"\nWbemMroForContainers::isMRODefinedAlready - info" +
				"\nSearching for an MRO with MAO's (member) IP defined for the container:" +
				"\n\tcontainer = " + m_containerMxNode.getDeviceNameStandard()+
				"\n\tcontainer profile = "+ strContainerMROType +
				"\n\tlooking for MAO (member's MAO) IP = "+ strMemberMAO_IP+"\n");              
                
		// The first MRO that passes both tests wins: its MAO IP equals the member's MAO IP,
		// ignoring case, and its profile list holds the requested profile. An MRO with the right
		// IP but another profile does not count.
		while (mroIterator.hasNext()) { 
			oneMRO = (CIMOMMRO) mroIterator.next ( );
			
			// A null entry ends the search with null instead of being skipped, so later entries in
			// the list are never examined.
			if (oneMRO == null) {
				return null;		// internal error
			}
			oneMAO = (CIMOMMAO) oneMRO.getMao ( );

			strContainerMAO_IP = oneMAO.getIPAddress ( );
			// allow case insensitive comparisons for IP addresses
			if ( (strContainerMAO_IP.compareToIgnoreCase(strMemberMAO_IP) == 0)  &&
					oneMRO.getProfileList().contains(strContainerMROType) )
			{
				DebugOutput.log(debugOut, 20, "\n**********************************************" +
						"\nWbemMroForContainers::isMRODefinedAlready - info" +
	                    "\nFOUND the MAO IP that we are looking for " +
	                    "(no need to add new one):" +
						"\n\tcontainer = " + m_containerMxNode.getDeviceNameStandard()+
						"\n\tcontainer profile = "+
						strContainerMROType +
						"\n\tmember    = " +
						m_memberMxNode.getDeviceNameStandard() +
						" (" + m_memberMxNode.getWorkingAddress() + ")" +
						"\n\tcontainer MAO IP = member MAO IP = " + strMemberMAO_IP +
						"\n");
				return oneMRO;
			}
			else {
				DebugOutput.log(debugOut, 20, "\nWbemMroForContainers::isMRODefinedAlready - info" +
						"\n\t...got other's member MRO's MAO IP = "+ strContainerMAO_IP+
						"\n\t  - keep looking for MAO IP = "+ strMemberMAO_IP +
						"\n\t  - with member MRO's profile = "+ strContainerMROType);
			} 
		}

		// container has MROs, but none uses the member's MAO IP:
		DebugOutput.log(debugOut, 20, "\n~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"+
				"\nWbemMroForContainers::isMRODefinedAlready - info" +
				"\nDid not find an MRO with member's MAO IP on the container (must add):" +
				"\n\tcontainer = " + m_containerMxNode.getDeviceNameStandard() +
				"\n\tmember    = " + m_memberMxNode.getDeviceNameStandard() +
				"\n\tmember's MAO = "+ strMemberMAO_IP +
				"\n");
		return null;
	}
   
	/**
	 * Get member node's CIMOMMAO to add as container node's MAO too. 
	 * 
	 * @return MAO, or null if none is found or an error occurs 
	 */
	private CIMOMMAO getMemberCIMOMMAO () {
		CIMOMMRO oneMRO = null;
		List memberMROList = null;
		
		try {
			// Same lookup as in isMRODefinedAlready, but keyed by the member's GUID, so the MAO
			// found belongs to a path that manages the member.
			memberMROList = MpoController.getDefaultController (
					).getListofManagementPathsManaging ( new MxCoreTransaction(),
					m_memberMxNode.getGUID());
		}
		catch (MxException e) {
			debugOut.error ("\nWbemMroFrContainers::getMemberCIMOMMAO() - MxException" +
					"\n\tmember node = "+ m_memberMxNode.getDeviceNameStandard() +
					"\n\tmember IP   = "+ m_memberMxNode.getWorkingAddress() +
					"\n\tmember GUID = "+ m_memberMxNode.getGUID() +"\n \n");
			return null;
		}
		
		// With no member MROs there is no MAO to share, and updateContainerNodeMROs then returns
		// null without touching the container.
		if (memberMROList == null  ||  memberMROList.size() == 0) {
			DebugOutput.log(debugOut, 20, "\nWbemMroFrContainers::getMemberCIMOMMAO() - error" +
					"\nNo MRO is found for:" +
					"\n\tmember node = "+ m_memberMxNode.getDeviceNameStandard() +
					"\n\tmember IP   = "+ m_memberMxNode.getWorkingAddress() +
					"\n\tmember GUID = "+ m_memberMxNode.getGUID() +"\n \n");
			return null;	// some error
		}

		Iterator mroIterator = memberMROList.iterator ( );
		// Returns the MAO of the first MRO whose namespace is exactly "root/cimv2"
		// (case-sensitive) or "root/cimv2/vpar" (any case). Unlike getMemberCIMOMMRO, an
		// "root/cimv2/hpvm" MRO is not accepted here. A member whose only MRO is in
		// root/cimv2/hpvm therefore yields null.
		while (mroIterator.hasNext()) { 
			oneMRO = (CIMOMMRO) mroIterator.next ( );
			if ((oneMRO.getNameSpace()).equals("root/cimv2"))  {
				return ((CIMOMMAO) oneMRO.getMao ( ));
			}
			else if (( (oneMRO.getNameSpace()).compareToIgnoreCase("root/cimv2/vpar") == 0) ) 
				   {
				return ((CIMOMMAO) oneMRO.getMao ( ));
			}
		}

		return null;
	}
   
	/**
	 * Get the member's MRO for one of the root/cimv2, vpar or hpvm namespaces.
	 * 
	 * @return MRO, or null if none is found or an error occurs 
	 */
	private CIMOMMRO getMemberCIMOMMRO () {
		CIMOMMRO oneMRO = null;
		List memberMROList = null;
		
		try {
			memberMROList = MpoController.getDefaultController (
					).getListofManagementPathsManaging ( new MxCoreTransaction(),
					m_memberMxNode.getGUID());
		}
		catch (MxException e) {
			debugOut.error ("\nWbemMroFrContainers::getMemberCIMOMMRO() - MxException" +
					"\n\tmember node = "+ m_memberMxNode.getDeviceNameStandard() +
					"\n\tmember IP   = "+ m_memberMxNode.getWorkingAddress() +
					"\n\tmember GUID = "+ m_memberMxNode.getGUID() +"\n \n");
			return null;
		}
		
		if (memberMROList == null  ||  memberMROList.size() == 0) {
			DebugOutput.log(debugOut, 20, "\nWbemMroFrContainers::getMemberCIMOMMRO() - error" +
					"\nNo MRO is found for:" +
					"\n\tmember node = "+ m_memberMxNode.getDeviceNameStandard() +
					"\n\tmember IP   = "+ m_memberMxNode.getWorkingAddress() +
					"\n\tmember GUID = "+ m_memberMxNode.getGUID() +"\n \n");
			return null;	// some error
		}

		Iterator mroIterator = memberMROList.iterator ( );
		// Accepts the same namespaces plus "root/cimv2/hpvm". List order decides which one is
		// returned. With a list of [hpvm MRO, root/cimv2 MRO], getMemberCIMOMMAO returns the
		// root/cimv2 MRO's MAO, while this method returns the hpvm MRO. The new container MRO then
		// pairs one MRO's MAO with the other's credentials.
		while (mroIterator.hasNext()) { 
			oneMRO = (CIMOMMRO) mroIterator.next ( );
			
			if ((oneMRO.getNameSpace()).equals("root/cimv2"))    {
				return oneMRO;
			}
			else if ((
					(oneMRO.getNameSpace()).compareToIgnoreCase("root/cimv2/vpar") == 0)) {
				return oneMRO;
			}
			else if ((oneMRO.getNameSpace()).compareToIgnoreCase("root/cimv2/hpvm") == 0)	{
				return oneMRO;
			}
		}

		return null;
	}

	/**
	 * Add an MRO to the list of containerNodes's MROs.
	 * 
	 * @param memberCIMOMMAO MAO that MRO will use.
	 * @param memberCIMOMMRO member's MRO whose credentials the new MRO uses.
	 * @param aQueryRemoteWBEMNode WBEM connection to system.
	 * @return the new container MRO, or null on error;
	 */
	private CIMOMMRO addMROToContainerNode (CIMOMMAO memberCIMOMMAO, CIMOMMRO memberCIMOMMRO, 
			String strNameSpace, String strWbemClass, String strContainerMROProfileType, 
			QueryRemoteWBEMNode aQueryRemoteWBEMNode)
	{
		// MRO has username/password only of member, but used on container too:
		Enumeration enumWbemContainerClass = null;
		CIMInstance    currentCIMInstance = null;
		
		// The credential is keyed to the member's name and GUID with the "wbem" type, but carries
		// the username and password taken from the member's chosen MRO.
		MxCredential mroMxCredential = new MxCredential(m_memberMxNode.getDeviceNameStandard(), 
				"wbem", memberCIMOMMRO.getNodeCredential().getUsername(),  
	        memberCIMOMMRO.getNodeCredential().getPassword(), 
	        m_memberMxNode.getGUID().toString());
		 
		// create, save MRO for the container:
		CIMOMMRO newCIMOMMRO = new CIMOMMRO();
		// Binds the new MRO to the container's LUID while pointing it at the member's MAO, so the
		// container is reached through the member's management agent.
		newCIMOMMRO.setNodeLUID(m_containerMxNode.getLUID());
		newCIMOMMRO.setNodeCredential(mroMxCredential);
		newCIMOMMRO.setManagingType(1);
		newCIMOMMRO.setMao(memberCIMOMMAO);	// container uses member's MAO
		newCIMOMMRO.setNameSpace(strNameSpace);
		newCIMOMMRO.addProfile(strContainerMROProfileType); 
		
		// Moves the connection to the container namespace before the query, so getCIMInstance
		// searches that namespace; this method does not switch it back.
		aQueryRemoteWBEMNode.changeWBEMNameSpace(strNameSpace);
		enumWbemContainerClass = aQueryRemoteWBEMNode.getCIMInstance(strWbemClass);
		
		// first instance of the container class gives the CSPath:
		if ( (enumWbemContainerClass != null) && (enumWbemContainerClass.hasMoreElements()) ) {
			// Only the first instance of the container class is used; any further instances are
			// ignored.
			currentCIMInstance = (CIMInstance) enumWbemContainerClass.nextElement();
		}

		else {
			
			debugOut.error ("\nWbemMroForContainers::addMROToContainerNode - error:" +
					"\n\t\tDoes not have "+ strWbemClass +" WBEM class" +
					"\n\tNamespace = "+ strNameSpace +"\n\n");
			
			// Returns before addMpo, so nothing is saved when the class has no instances.
			return null;
		}

		// The object path combines the instance's class name, the connection's current namespace
		// (the one set above) and the instance's key values. Its string form becomes the MRO's
		// CSPath.
		CIMObjectPath aCIMObjectPathKey =
			new CIMObjectPath(currentCIMInstance.getClassName(),
		aQueryRemoteWBEMNode.getCIMClientHandle().getNameSpace().getNameSpace() );
		aCIMObjectPathKey.setKeys(currentCIMInstance.getKeyValuePairs());
	    newCIMOMMRO.setCimCSPath(aCIMObjectPathKey.toString()); // save CSPath to MRO

	   try {
		   // The MRO is stored only after the CSPath is set; if addMpo throws, null is returned
		   // and nothing else is undone.
		   MpoController.getDefaultController().addMpo ( new MxCoreTransaction(), newCIMOMMRO);
	   }
	   catch (MxException e) {
		   debugOut.error ("\nWbemMroFrContainers::addMROToContainerNode() - MxException" +
				   "\n\tCIMOMMAO IP   = "+ memberCIMOMMAO.getIPAddress()+"\n \n");
		   return null;
	   }

	   DebugOutput.log(debugOut, 20, "++++++++++++++++++++++++++++++++++++++++++++++++++++++" +
	   		"\nWbemMroForContainers::addMROToContainerNode - info:" +
	   		"\nAdded MRO to Container:" +
	   		"\n\tcontainer = "+ m_containerMxNode.getDeviceNameStandard() +
	   		"\n\tmember    = "+ m_memberMxNode.getDeviceNameStandard() +
	   		"\n\tNameSpace = "+ strNameSpace +
	   		"\n\tMRO profile = "+ strContainerMROProfileType +
	   		"\n\tuser = "+ memberCIMOMMRO.getNodeCredential().getUsername()+
	   		"\n\tCSPath = "+ aCIMObjectPathKey.toString()+
	   		"\n\tmember's MAO IP = "+ memberCIMOMMAO.getIPAddress()+"\n");

	   return newCIMOMMRO;
	}

	/**
	 * Set container's MROs
	 * 
	 * @param aQueryRemoteWBEMNode A WBEM connection to the container and member.
	 * @return the existing or newly added container MRO, or null on error 
	 */
	public CIMOMMRO updateContainerNodeMROs (
			QueryRemoteWBEMNode aQueryRemoteWBEMNode) {

		boolean bIsMROAlreadyDefined = false;
		CIMOMMRO oneMRO = null;
   
		String strContainerMROProfileType = null;
		// Kept as-is for the Serviceguard and Tru-cluster types, which set only a profile and
		// class; the other types replace it.
		String strNameSpace = "root/cimv2"; // default container namespace
		String strWbemClass = null;
        
		// aQueryRemoteWBEMNode itself is dereferenced here, so this check covers only the fields
		// and the connection's namespace.
		if (m_containerMxNode == null    ||
				m_memberMxNode    == null    ||
				m_strContainerType == null   ||
				aQueryRemoteWBEMNode.getWBEMNameSpace() == null)
		{ 
			return null; // error 
		}
                                                                              
		// pick MRO profile, namespace and WBEM class for the container type:
            
		if ( m_strContainerType.compareToIgnoreCase("MSCS") == 0 )
		 { 
				// All type tests ignore case, so a type of "mscs" gives profile Cluster-MSCS,
				// namespace root/MSCluster and class MSCluster_Cluster.
				strContainerMROProfileType = "Cluster-MSCS";
				strNameSpace = "root/MSCluster";
				strWbemClass = "MSCluster_Cluster";           
		 }
		else if ( m_strContainerType.compareToIgnoreCase("HP Serviceguard") == 0 )
		 { 
			strContainerMROProfileType = "Cluster-SG";
			strWbemClass = "HP_SGCluster";
		}
		else if ( m_strContainerType.compareToIgnoreCase("HP Tru-cluster") == 0 )
		 { 
			strContainerMROProfileType = "Cluster-Tru64";
			strWbemClass = "HP_TCRCluster";
		}
		else if ( m_strContainerType.compareToIgnoreCase(NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString()) == 0 )
		 { 
			strContainerMROProfileType = "Virtual Machine-vPar";
			strNameSpace = "root/cimv2/vpar";
			strWbemClass = "HPUX_VParMonitor";
		}
		else if ( m_strContainerType.compareToIgnoreCase(NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString()) == 0 )
		{ 
			strContainerMROProfileType = "Virtual Machine-HPVM";
			strNameSpace = "root/cimv2/hpvm";
			strWbemClass = "HPVM_Host";
		}				
		else if ( m_strContainerType.compareToIgnoreCase("Complex") == 0 )
		{ 
			strContainerMROProfileType = "Complex";
			strNameSpace = "root/cimv2/npar";
			strWbemClass = "HP_NParComplex";
		}
		else {
			// An unknown type is reported on standard output rather than through debugOut, and no
			// MRO is looked up or created.
			System.out.println("\n\n***** WbemMroForContainers::updateContainerNodeMROs() - returns null:" +
					"\nReason is container type = "+ m_strContainerType + " does not match" +
					"\n\tmember = "+ m_memberMxNode.getDeviceNameStandard() +
					"\n\tcontainer = "   + m_containerMxNode.getDeviceNameStandard());
			return null;
		}                          

		// the member node's CIMOMMAOs may exist:
		CIMOMMAO memberCIMOMMAO = getMemberCIMOMMAO();
		
		// Without a member MAO neither the existing-MRO check nor the add can run, because both
		// need its IP address.
		if (memberCIMOMMAO == null) {
			DebugOutput.log(debugOut, 20, "\n\n***** WbemMroForContainers::updateContainerNodeMROs() - returns null:" +
					"\nReason is memberCIMOMMAO = null" +
					"\n\tmember = "   + m_memberMxNode.getDeviceNameStandard() +
					"\n\tcontainer = "   + m_containerMxNode.getDeviceNameStandard() +
					"\n\tcontainer type = "+ m_strContainerType);
			
			return null;
		}
   
		// Checking first keeps repeated calls from adding duplicate MROs. The check compares MAO
		// IP and profile only, not namespace, so an existing match is returned as-is.
		oneMRO = isMRODefinedAlready (memberCIMOMMAO, strContainerMROProfileType); // check first
		if (oneMRO != null) {
			return oneMRO;
		}
		
		// Looked up separately from the MAO, so the two can come from different member MROs.
		CIMOMMRO memberCIMOMMRO = getMemberCIMOMMRO();
		return addMROToContainerNode (memberCIMOMMAO, memberCIMOMMRO, strNameSpace,
				strWbemClass, strContainerMROProfileType, aQueryRemoteWBEMNode);
	}
	
}
