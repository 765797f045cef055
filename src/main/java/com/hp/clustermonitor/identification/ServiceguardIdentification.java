package com.hp.clustermonitor.identification;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.protocol.snmp.SnmpRequest;
import com.hp.mx.core.protocol.snmp.SnmpResponse;
import com.hp.mx.core.protocol.snmp.SnmpResponseVarBind;
import com.hp.mx.core.tools.identification.associations.AssociationHandlerUtility;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.nodesecurity.MxNodeSecurityHandler;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Identifies HP Serviceguard clusters over SNMP. One instance keeps per-device state in its
 * transient fields between calls, so calls on one instance must not overlap.
 */
public class ServiceguardIdentification implements
		CompaqClusterIdentificationAlgorithm {

	public static DebugSubsystem deviceDebug = null;

	//
	// Serviceguard cluster table: virtual node name
	//
	private static String SGClusterVirtualNodeNameOid=new String("1.3.6.1.4.1.11.2.3.1.6.1.1.2.1.2");

	//
	// Serviceguard cluster table: cluster type
	//
	private static String SGClusterTypeOid = new String("1.3.6.1.4.1.11.2.3.1.6.1.1.2.1.3");

	//
	// Serviceguard cluster table: software version
	//
	private static String SGClusterSWVersion = new String( "1.3.6.1.4.1.11.2.3.1.6.1.1.2.1.5");

	//
	// Serviceguard cluster table: cluster state
	//
	private static String SGClusterStateOid = new String("1.3.6.1.4.1.11.2.3.1.6.1.1.2.1.6");

	//
	// Serviceguard cluster table: primary node name
	//
	private static String SGClusterPrimaryNodeNameOid = new String("1.3.6.1.4.1.11.2.3.1.6.1.1.2.1.9");

	//
	// Serviceguard cluster member table: member node names
	//
	private static String SGClusterMemberInfoNodeNameTableOid = new String("1.3.6.1.4.1.11.2.3.1.6.1.2.1.1.2");

	//
	// Serviceguard cluster unique id
	//
	private static String SGClusterUniqueIdOid = new String(
			"1.3.6.1.4.1.11.2.3.1.6.3.1.1.1.2.0");

	private static String SG_CLUSTER_TYPE_SERVICEGUARD_VALUE=new String("1.3.6.1.4.1.11.2.3.1.6.2.1");
	private static String SG_CLUSTER_TYPE_LOCKMANAGER_VALUE=new String("1.3.6.1.4.1.11.2.3.1.6.2.4");

	/**
	 * Cluster type reported for every node whose cluster type varbind matches one of the two
	 * accepted values above.
	 */
	private static Integer SG_CLUSTER_TYPE = new Integer (1101);

	private static  int SG_CLUSTER_STATE_UNKNOWN = -1;
	private static  int SG_CLUSTER_STATE_DOWN = 0;
	private static  int SG_CLUSTER_STATE_UP =   1;

	//
	//   From System group
	// 
	private static String SysDescrOid = new String("1.3.6.1.2.1.1.1.0");

	/**
	 * Used as the cluster UID whenever the unique-id OID cannot be read. All clusters that fail
	 * that read then share this UID and map to the same virtual node.
	 */
	private static String DEFAULT_SG_CLUSTER_UID = new String("SVGUARDGUID1");
	
	//	To be used in m_retrieveVirtualNodeBy internal variable
	private enum RETRIEVE_VIRTUALNODE_FROM_DB_BY {
							NONE,
							UID_ONLY,
							NAME_PLUS_UID,
							NAME_ONLY
						     };
	//
	// Static ping source
	//
	private static DeviceStatusSource statusSrcPing = NodeStatusSourceManager
			.getDefaultManager().getDeviceStatusSource(
					"compaq.hmma.PingStatus");

	//
	// Internal Control Variables
	//
	transient MxNode device = null;

	transient String clusterName = null;
	//
	// Temporary variables to hold cluster name and UID from SNMP
	// during virtual cluster node name construction : clusterVirtualName + '_' + m_clusterUID
	//
	transient String clusterVirtualName = null;
	transient String m_clusterUID = null;
	/**
	 * Set by getVirtualNodeFromDB and read right after it by getVirtualNode. It only means
	 * something between those two calls.
	 */
	transient RETRIEVE_VIRTUALNODE_FROM_DB_BY m_retrieveVirtualNodeBy = RETRIEVE_VIRTUALNODE_FROM_DB_BY.NONE;

	/**
	 * After cleanup() these fields become null, including the two URL types that start as empty
	 * strings. Getters can then return null.
	 */
	transient Vector clusterAddresses = null;
	transient Vector memberNames = null; // elements: CommonClusterMember(s)

	transient Integer clusterType = null;
	transient Integer clusterStatus = null;

	transient String clusterDvUrlType = new String("");
	transient String clusterProdId = null;
	transient String clusterProdName = null;
	transient String clusterVendor = null;
	transient String clusterDescription = null;
	transient String nodeDvUrlType = new String("");

	private SnmpRequest reqObj = null;
	
	//
	// Resource Bundle for NLS
	//
	ResourceBundle resourceBundle = null;

	//
	// Class constructor
	//
	public ServiceguardIdentification() {
		DebugOutput.log(deviceDebug, 10,
				"ServiceguardIdentification.ServiceguardIdentification()");

		 resourceBundle = ResourceBundle.getBundle("com.hp.clustermonitor.identification.ServiceguardIdentification",
				Locale.getDefault());
	}
	//static initializer
	static {
			// for debugging purpose
			deviceDebug = new DebugSubsystem(ServiceguardIdentification.class);
			DebugOutput.log(deviceDebug, 10,
					"ServiceguardIdentification.static initializer");
	}

		/*
	     * Checks whether the node is a Serviceguard node and makes sure the
		 * virtual cluster node exists in the database.
		 *
		 * @param clusterDevice MxNode Device to be examined
		 * @return always false
		 *
		 */
	public boolean isThisACluster(MxNode clusterDevice) {
		if(clusterDevice.getIsProtocolSupported(MgmtProtoType_t.SNMP_PROTO))
		{
			boolean foundCluster = false;  // assume found no cluster
			
			// The cheap subtype check runs before any SNMP traffic, so non-Serviceguard nodes cost
			// no network request.
			if (!clusterDevice.getDeviceSubTypes().contains(NodeSubTypeMapper.SVCGRD_SUBTYPE.toString()) &&
				!clusterDevice.getDeviceSubTypes().contains(NodeSubTypeMapper.HPSGCLUSTERMEMBER_SUBTYPE.toString()))
				{
					//
					// Not a Serviceguard node - no need to examine it
					//
					device = null;
					return false;
				}

			device = clusterDevice;
			
			String deviceName = device.getDeviceName();
			// The stripped name is not used below. Lookups use SNMP-derived names instead.
			deviceName = stripOffDNS(deviceName);

			DebugOutput.log(deviceDebug, 10,
					"ServiceguardIdentification.isThisACluster("
							+ device.getWorkingAddress() + ")");

				
			try {
				// reqObj is built from device, so device must be assigned first, as on the line
				// above.
				initSnmpRequest();

				if (isThisARealAgent() == false) {

					device = null;
					return false;
				}

				//
				// Read the cluster name, then look up the virtual cluster
				// node in the database, creating or renaming it if needed
				//
				getSvrCluClusterName();
				if (getVirtualNode(clusterDevice) == false)
					return false;

				return false;
			
		} catch (Exception e) {
			DebugOutput.log(deviceDebug, 0,
					"ServiceguardIdentification.isThisACluster exception: " + e);
			e.printStackTrace();

			// Also drops reqObj, so the next call on this instance rebuilds the SNMP request for
			// its own device.
			cleanup();
			return false;
			}
		}
		return false;
	}

	/**
	 * Returns true only when the device's name without its domain equals, ignoring case, one of
	 * the member names walked from the member table. On true, the fields stay filled for the
	 * getters; on false they are cleared.
	 */
	public boolean isThisAMember(MxNode clusterDevice) {

			// The subtype test comes before the SNMP support test here, unlike in isThisACluster.
			// Both tests must pass in either order.
			if (!((clusterDevice.getDeviceSubTypes().contains(NodeSubTypeMapper.SVCGRD_SUBTYPE.toString())) ||
				  (clusterDevice.getDeviceSubTypes().contains(NodeSubTypeMapper.HPSGCLUSTERMEMBER_SUBTYPE.toString()))))
				{
					return false;
				}

		if(clusterDevice.getIsProtocolSupported(MgmtProtoType_t.SNMP_PROTO))
		{
			boolean foundMember = false;  // assume found no member
			

			device = clusterDevice;
			String deviceName = device.getDeviceName();

			DebugOutput.log(deviceDebug, 10,
					"ServiceguardIdentification.isThisAMember("
							+ device.getWorkingAddress() + ")");
		
		try {
			initSnmpRequest();
			if (isThisARealAgent() == false) {
				device = null;
				return false;
			}

			//
			// If this computer is the cluster name - treat as the 
			// cluster, and not as the member
			//
			getVirtualClusterName();
			// Example: virtual name "sgclu" and UID "4711" give "sgclu_4711". The device name is
			// compared to this without stripping its domain.
			clusterName = new String(clusterVirtualName) + "_" + m_clusterUID;
			
			//
			// Check for match between the device name
			// and the virtual name of the cluster
			//
			if ((clusterName != null) && (deviceName != null)
					&& (!deviceName.equals(""))
					&& (clusterName.equalsIgnoreCase(deviceName))) {
				// This node is functioning as a cluster
				// Delete the reference to device and return
				cleanup();
				return false;
			}
			
			clusterAddresses = new Vector();
			// Placeholder address. No real cluster address is read over SNMP.
			clusterAddresses.addElement("0.0.0.0");

			// Its return value is ignored. Whatever member names were collected before the walk
			// stopped are still used for matching.
			getSvrCluMembers();
			
			//
			// Match device name against the Serviceguard
			// cluster member names
			//
			try {
					if (matchNameWithMemberNames(stripOffDNS(deviceName)))
					{
						foundMember = true;  // found it as member
					}
				} catch (Exception matchException) {
				}
			
			if (foundMember)
			{
				return true;
			}
			else
			{
				cleanup();
				return false;
			}
	
		} catch (Exception e) {
			DebugOutput.log(deviceDebug, 0,
					"ServiceguardIdentification.isThisAMember exception: "
							+ e);

			cleanup();			
			return false;
		}
		}
		return false;
	}

	//
	//  setClientAttribForThisMember
	//  routine to set client attribute
	//
	private void setClientAttribForThisMember(MxNode targetNode
											  ,String strAttributeName
											  ,String strAttribValue)
	{
		if (targetNode == null)
		{
			return;
		}
		
	        if ((strAttributeName == null) || (strAttribValue == null)) {
			return;
	        }
   
		targetNode.setClientAttribute(strAttributeName, strAttribValue);

		//
		// write to database
		//
        	try {
				MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), targetNode,false);
		} catch(MxException aMxException) {
			
			//
			// Update fail ...
			//

			DebugOutput.log(
				deviceDebug,
				0,
				"\nServiceguardIdentification::setClientAttribForThisMember(): MxException\n"
				+ "\tnode name = " + targetNode.getDeviceNameStandard() + "\n"
				+ "\tnode IP   = " + targetNode.getWorkingAddress() + "\n"
				+ "\n"
				);
		}
            }   //  END METHOD -- setClientAttribForThisMember()

	/*
	 * 
	 * Call with device initialized -- parent function only
	 * 
	 */
	private String getSGClusterSWVersion() {
		SnmpResponse snmpResponse = null;
		SnmpResponseVarBind vb = null;

		try {
			if (reqObj == null)
				initSnmpRequest();
		} catch (Exception e) {
			return null;
		}
		reqObj.setAsn1Numbers(SGClusterSWVersion);
		reqObj.SnmpGetNext();
		if (((snmpResponse = reqObj.getResponseVarbinds()) == null)
				|| (snmpResponse.getIsError())) {
			DebugOutput.log(deviceDebug, 20,
					"ServiceguardIdentification.getSGClusterSWVersion: no response polling "
							+ device.getDeviceName());
			return null;
		}
		DebugOutput.log(deviceDebug, 50,
				"ServiceguardIdentification.getSGClusterSWVersion()"
						+ "SNMP getNext response message: " + snmpResponse);
		vb = snmpResponse.getFirst();
		if ((vb == null) || (vb.isError())
				|| (vb.getOid().startsWith(SGClusterSWVersion) == false)) {
			return null;
		} else {
			return new String(vb.getValue());
		}
	}

		// -------------------------------------------------------------------------

		public String getClusterName() {
			DebugOutput.log(deviceDebug, 10,
					"ServiceguardIdentification.getClusterName(" + clusterName + ")");
			return clusterName;
		}

		public Integer getClusterType() {
			DebugOutput.log(deviceDebug, 10,
					"ServiceguardIdentification.getClusterType(" + clusterType
							+ ")");
			return clusterType;
		}

		public Vector getClusterIpAddresses() {
			DebugOutput.log(deviceDebug, 10,
					"ServiceguardIdentification.getClusterIpAddresses()");
			return clusterAddresses;
		}

		public String getClusterVendor() {
			DebugOutput.log(deviceDebug, 10,
					"ServiceguardIdentification.getClusterVendor("
							+ clusterVendor + ")");
			return clusterVendor;
		}

		public String getClusterProdName() {
			DebugOutput.log(deviceDebug, 10,
					"ServiceguardIdentification.getProdName("
							+ clusterProdName + ")");
			return clusterProdName;
		}

		public String getDescription() {
			DebugOutput.log(deviceDebug, 10,
					"ServiceguardIdentification.getDescription("
							+ clusterDescription + ")");
			return clusterDescription;
		}

		public String getClusterProdId() {
			DebugOutput.log(deviceDebug, 10,
					"ServiceguardIdentification.getClusterProdId("
							+ clusterProdId + ")");
			return clusterProdId;
		}

		public String getClusterDvUrlType() {
			DebugOutput.log(deviceDebug, 10,
					"ServiceguardIdentification.getClusterDvUrlType("
							+ clusterDvUrlType + ")");
			return clusterDvUrlType;
		}

		public String getNodeDvUrlType() {
			DebugOutput.log(deviceDebug, 10,
					"ServiceguardIdentification.getNodeDvUrlType("
							+ nodeDvUrlType + ")");
			return nodeDvUrlType;
		}

		/* 
		 * Get names of cluster members collected via SNMP.
		 * Returns null if no members were found.
		 */
		
		public Vector getMemberNames() {

			int numOfElements = 0;
			CommonClusterMember member = null;
			Vector list = null;
			Enumeration theEnum = null;

			numOfElements = memberNames.size();
			if (numOfElements == 0) {
				return list;
			} else {
				list = new Vector();

				theEnum = memberNames.elements();
				while (theEnum.hasMoreElements()) {
					member = (CommonClusterMember) theEnum.nextElement();

					if (member.getMemberName().equals("") == false) {
						list.addElement(new String(member.getMemberName()));
					}
				}
			}

			return list;
		}

		/*
		 * Get addresses of a member with the given name
		 */

		public Vector getMemberAddresses(String memberName) {

			int numOfElements = 0;
			int numOfMembers = 0;
			CommonClusterMember member = null;
			Enumeration theEnum = null;

			numOfElements = memberNames.size();
			if (numOfElements == 0)
				return null;

			if (memberName.equals(""))
				return null;

			theEnum = memberNames.elements();
			while (theEnum.hasMoreElements()) {
				member = (CommonClusterMember) theEnum.nextElement();

				if ((member != null)
						&& (member.getMemberName().equals(memberName))) {
					return member.getMemberAddresses();
						}
			} // END: while-not-matched

			return null;
		}
		


		private boolean isThisARealAgent() {

			SnmpResponse snmpResponse = null;
			SnmpResponseVarBind vb = null;
			int i = 0;

			reqObj.setAsn1Numbers(SGClusterTypeOid + ","
					+ SGClusterStateOid);
			reqObj.SnmpGetNext();

			if (((snmpResponse = reqObj.getResponseVarbinds()) == null)
					|| (snmpResponse.getIsError())) {
				DebugOutput.log(deviceDebug, 20,
						"ServiceguardIdentification.isThisARealAgent: no response with snmp polling"
								+ device.getDeviceName());
				return false;
			}

			DebugOutput.log(deviceDebug, 50,
					"ServiceguardIdentification.isThisARealAgent: SNMP get response message: "
							+ snmpResponse);

			vb = snmpResponse.getFirst();

			// Two OIDs were requested, so at most two varbinds are examined. A null varbind is
			// skipped without counting as a failure.
			for (i = 0; i < 2; i++) {
				// each element in list is either
				// SGClusterTypeOid or SGClusterStateOid;
				// missing elements are skipped
				try {
					if (vb == null) {
						vb = snmpResponse.getNext();
						continue;
					}

					if (vb.getOid().startsWith(SGClusterTypeOid)) {
						if (vb.isError()) {
							DebugOutput
									.log(deviceDebug,
											20,
											"ServiceguardIdentification.isThisARealAgent SNMP 'ERROR' response ");
							return false;
						}
						
						if (SG_CLUSTER_TYPE_SERVICEGUARD_VALUE.equals(vb.getOidValue()) ||
							SG_CLUSTER_TYPE_LOCKMANAGER_VALUE.equals(vb.getOidValue()))
						{
							clusterType = SG_CLUSTER_TYPE;
						}
						else
						{
							return false;
						}
						
					} else if (vb.getOid().startsWith(SGClusterStateOid)) {

						if (vb.isError()) {
							DebugOutput
									.log(deviceDebug,
											20,
											"ServiceguardIdentification.isThisARealAgent SNMP 'ERROR' response ");
							return false;
						}
						// Only the up state is recorded. Down or unknown leaves clusterStatus
						// unchanged from earlier calls.
						if (vb.getIntValue() == SG_CLUSTER_STATE_UP) {
							clusterStatus = new Integer(SG_CLUSTER_STATE_UP);
						}
					} else {

						DebugOutput
								.log(deviceDebug,
										20,
										"ServiceguardIdentification.isThisARealAgent: SNMP 'ERROR' response ");
						return false;
					}
				} catch (Exception e) {

					DebugOutput
							.log(deviceDebug,
									20,
									"ServiceguardIdentification.isThisARealAgent: exception"
											+ e);
					return false;
				}
				vb = snmpResponse.getNext();
			}

			return true;
		}


	/*
	 * 
	 * Return the unique identifier for a given cluster computer 
	 * 
	 */
	private String getUniqueClusterId() {

		SnmpResponse snmpResponse = null;
		SnmpResponseVarBind vb = null;

		reqObj.setAsn1Numbers(SGClusterUniqueIdOid);
		reqObj.SnmpGet();
		
		if (((snmpResponse = reqObj.getResponseVarbinds()) == null)
				|| (snmpResponse.getIsError())) {
			DebugOutput
					.log(deviceDebug,
							20,
							"ServiceguardIdentificaion.getUniqiueClusterId: no response with snmp polling"
									+ device.getDeviceName());

			return DEFAULT_SG_CLUSTER_UID;
		}

		DebugOutput.log(deviceDebug, 50,
				"ServiceguardIdentification.getUniqueClusterId: SNMP get response message: "
						+ snmpResponse);

		try {
			vb = snmpResponse.getFirst();
		} catch (Exception e) {
			DebugOutput.log(deviceDebug, 20,
					"ServiceguardIdentification.getUniqueClusterId: Exception: "
							+ e);
			return DEFAULT_SG_CLUSTER_UID;
		}

		// Exact OID match is needed because this is a plain Get on a scalar instance ending in .0.
		if ((vb == null) || (!vb.getOid().equals(SGClusterUniqueIdOid))) {
			DebugOutput
					.log(deviceDebug,
							20,
							"ServiceguardIdentification.getUniqueClusterId: SNMP 'ERROR' response ");
			return DEFAULT_SG_CLUSTER_UID;
		}

		if (vb.isError()) {
			DebugOutput
					.log(deviceDebug,
							20,
							"ServiceguardIdentification.getUniqueClusterId: SNMP 'ERROR' response ");
			return DEFAULT_SG_CLUSTER_UID;
		}

		return new String(String.valueOf(vb.getIntValue()));
	}

	/*
	 * Parse the MIB-2 system description to find out whether the node runs HP-UX.
	 *
	 * Return 1 if sysDescr contains "HP-UX", 2 if it does not,
	 * 0 if the description could not be read.
	 */
	private int isServiceguardHPUXType() {

		SnmpResponse snmpResponse = null;
		SnmpResponseVarBind vb = null;

		reqObj.setAsn1Numbers(SysDescrOid);
		reqObj.SnmpGet();
		if (((snmpResponse = reqObj.getResponseVarbinds()) == null)
				|| (snmpResponse.getIsError())) {
			DebugOutput
					.log(deviceDebug,
							20,
							"ServiceguardIdentificaion.isServiceguardHPUXType: no response with snmp polling"
									+ device.getDeviceName());

			return 0;
		}

		DebugOutput.log(deviceDebug, 50,
				"ServiceguardIdentification.isServiceguardHPUXType: SNMP get response message: "
						+ snmpResponse);

		try {
			vb = snmpResponse.getFirst();
		} catch (Exception e) {
			DebugOutput
					.log(deviceDebug,
							20,
							"ServiceguardIdentification.isServiceguardHPUXType: Exception: "
									+ e);
			return 0;
		}

		if ((vb == null) || (!vb.getOid().equals(SysDescrOid))) {
			DebugOutput
					.log(deviceDebug,
							20,
							"ServiceguardIdentification.isServiceguardHPUXType: SNMP 'ERROR' response ");
			return 0;
		}

		if (vb.isError()) {
			DebugOutput
					.log(deviceDebug,
							20,
							"ServiceguardIdentification.isServiceguardHPUXType: SNMP 'ERROR' response ");
			return 0;
		}

		if (vb.getValue().indexOf("HP-UX") != -1)
			return 1;
		else
			return 2;
	}

	/**
	 * If the node has no OS type, sysDescr decides. Result 1 gives HP-UX, result 0 (unreadable)
	 * gives unknown, and result 2 falls through to Linux. A known OS type other than "HPUX", in
	 * any case, also gives Linux.
	 */
	private String getServiceguardType() {

		if ((device.getOSType() == null) || (device.getOSType()).equals("")) {
			
			// get the value first
			int SGTypeResult = isServiceguardHPUXType();
			
			if (SGTypeResult == 1)
				return new String(resourceBundle.getString("HPServiceGuard"));
			else if (SGTypeResult == 0)
				return new String(resourceBundle.getString("HPServiceGuardUnknown"));
		} 
		else 
		{
			if (device.getOSType().equalsIgnoreCase("HPUX")) {
				return new String(resourceBundle.getString("HPServiceGuard"));
			}
		}
		
		return new String(resourceBundle.getString("HPServiceGuard4Linux"));
	}

	/*
	 * Update the Serviceguard version client attribute of the virtual node
	 * with the member's version. If the virtual node has no version yet, the
	 * member's version is taken; otherwise the member's version replaces it
	 * only when it compares greater (case-insensitive, after trimming).
	 */
	private MxNode updateSGVersion(MxNode clusterNode, MxNode memberNode) {

		String strClient =null;
		
		strClient = memberNode.getClientAttribute(
				"SGuardVersion");

		if (strClient == null)
		{
			// This member has no version? Skip
			return clusterNode;
		} 
		else
		{
			String strClusterNodeClientAttribute = clusterNode.getClientAttribute(
					"SGuardVersion");
			if (strClusterNodeClientAttribute==null)
			{
				clusterNode.setClientAttribute("SGuardVersion", strClient);
				return clusterNode; // none set yet, take the member's
			}
			
			strClient = strClient.trim();
			strClusterNodeClientAttribute = strClusterNodeClientAttribute.trim();
					
			// Plain text compare, not a numeric one. "A.11.20" replaces "A.11.19", but "A.11.9" is
			// kept over "A.11.10" because '9' sorts after '1'.
			if ( strClusterNodeClientAttribute.compareToIgnoreCase(strClient) < 0)
			{
				clusterNode.setClientAttribute("SGuardVersion", 
						strClient);
			}

			return clusterNode;
		}
	}

	/*
	 * Retrieve the virtual cluster node from the database.
	 *
	 * Lookup order:
	 * (a) by unique identifier m_clusterUID
	 * (b) by name clusterVirtualName + '_' + m_clusterUID
	 * (c) by name clusterVirtualName only
	 *
	 * m_retrieveVirtualNodeBy records which lookup succeeded.
	 * Return: the node found, or null
	 */
	private MxNode getVirtualNodeFromDB() {
		m_retrieveVirtualNodeBy = RETRIEVE_VIRTUALNODE_FROM_DB_BY.NONE;

		//
		//  (a) Check if virtual cluster object exists by m_clusterUID
		//
		MxNode virtualClusterNode = AssociationHandlerUtility.isTargetNodeExistsInDBByUID(m_clusterUID, true);
		if (virtualClusterNode != null) {
			// Virtual node found
			m_retrieveVirtualNodeBy = RETRIEVE_VIRTUALNODE_FROM_DB_BY.UID_ONLY;
			return virtualClusterNode;
		}

		//
		//  (b)	Check if virtual cluster object exists by
		//	[clusterVirtualName + '_' + m_clusterUID] 
		//
		
		virtualClusterNode = AssociationHandlerUtility.isTargetNodeExistsInDBByName((clusterVirtualName + 
						     "_" +
						     m_clusterUID), true);
		if (virtualClusterNode != null) {
			// Virtual node found
			m_retrieveVirtualNodeBy = RETRIEVE_VIRTUALNODE_FROM_DB_BY.NAME_PLUS_UID;
			return virtualClusterNode;
		}
		
		//
		// (c) Check whether virtual cluster object exists - only by name this time
		//
		virtualClusterNode = AssociationHandlerUtility.isTargetNodeExistsInDBByName(clusterVirtualName, true);
		
		if (virtualClusterNode != null) {
				m_retrieveVirtualNodeBy = RETRIEVE_VIRTUALNODE_FROM_DB_BY.NAME_ONLY;
		}
		
		return virtualClusterNode;
	}

	
	/**
	 * Returns null if the combined name is rejected as a node name. Otherwise it returns what
	 * addNodeToDBWithUID returns, which the caller checks for null.
	 */
	private MxNode createNewVirtualClusterNode() {

		// Called before the node is built because it may issue an SNMP Get for sysDescr.
		String OSNameString = getServiceguardType();
		MxNode virtualClusterNode = new MxNode();
		
		try
		{
			virtualClusterNode.setName(new MxNodeName(clusterVirtualName + "_" + m_clusterUID));
		}
		catch(MxInvalidNodeNameException ex)
		{
			return null;
		} 
		
		virtualClusterNode.setAgentUUID(m_clusterUID);
		virtualClusterNode.setUniqueIdentifier(m_clusterUID);
		
		virtualClusterNode.setDeviceType("Cluster");
        virtualClusterNode.addDeviceSubType("HP Serviceguard");
		virtualClusterNode.setOSNameStr(OSNameString);

		virtualClusterNode.setSnoozeTime(MxNode.SNOOZE_NEVER_POLL);
	
		return AssociationHandlerUtility.addNodeToDBWithUID(virtualClusterNode);
	}
	
	/**
	 * Returns true once a virtual node exists after the call, whether found, renamed or newly
	 * created. It returns false if the name cannot be read or creating or renaming yields null.
	 */
	private boolean getVirtualNode(MxNode SGMemberNode) {
		
		//
		// Build virtual node name - then use that node name to 
		// check if this a new virtual cluster node, or an 
		// already-existing virtual cluster node
		//
		if (getVirtualClusterName() == false)
		{
			return false;
		}
		
		MxNode virtualClusterNode = getVirtualNodeFromDB();

		// A node found by UID or by name plus UID is always reused. A node found only by bare name
		// is reused only if it is a Cluster with the Serviceguard subtype; otherwise a new node is
		// created.
		if ((virtualClusterNode != null) && 
			((m_retrieveVirtualNodeBy != RETRIEVE_VIRTUALNODE_FROM_DB_BY.NAME_ONLY) ||
			//
			// A node found by name only is used only if it is a Serviceguard cluster node
			//
			(
			(virtualClusterNode.getDeviceType().equals("Cluster") &&
			virtualClusterNode.getDeviceSubTypes().contains(NodeSubTypeMapper.SVCGRD_SUBTYPE.toString())))))
			
		{
			if ((m_retrieveVirtualNodeBy == RETRIEVE_VIRTUALNODE_FROM_DB_BY.UID_ONLY) ||
			    (m_retrieveVirtualNodeBy == RETRIEVE_VIRTUALNODE_FROM_DB_BY.NAME_PLUS_UID)	)
			{
				//
				// Rename the node only if its stored name does not
				// contain the cluster virtual name from SNMP
				//
				
				String strNodeNameFromDB = virtualClusterNode.getDeviceNameStandard().toUpperCase();

				String strNodeNameFromSNMP = new String(clusterVirtualName);
				if (strNodeNameFromSNMP == null) {

					return false;
				}

				strNodeNameFromSNMP = strNodeNameFromSNMP.toUpperCase();

				// Substring test, upper-cased. A stored name "SGCLU_4711" contains "SGCLU" and is
				// kept, while a renamed cluster gets the new combined name.
				if (strNodeNameFromDB.indexOf(strNodeNameFromSNMP) == -1) {
					
					
					virtualClusterNode = AssociationHandlerUtility.renameThisNode(virtualClusterNode,
																				 (clusterVirtualName + "_" + m_clusterUID));
					
				}
				
			}
			else
			{
				//
				// Found by name only: set the UID and rename the node
				//
				virtualClusterNode.setUniqueIdentifier(m_clusterUID);
				virtualClusterNode = AssociationHandlerUtility.renameThisNode(virtualClusterNode, (clusterVirtualName + "_" + m_clusterUID));
			}
				
			if (virtualClusterNode == null) {
				return false;
			}

			String strSGVersion = getSGClusterSWVersion();
			if (strSGVersion != null) {
				// The member's own attribute is written first. updateSGVersion then reads it back
				// from SGMemberNode, which is the same object as device.
				setClientAttribForThisMember(device,
					"SGuardVersion", strSGVersion);
				
				// get the virtual node's client attribute, update and put it back
				virtualClusterNode = updateSGVersion(virtualClusterNode, SGMemberNode);
				AssociationHandlerUtility.updateNodeToDB(virtualClusterNode);
			}

			return true;
		} 
		
		
		virtualClusterNode = createNewVirtualClusterNode();
		
		if (virtualClusterNode == null)
			return false;

		
		
		String strSGVersion = getSGClusterSWVersion();
		if (strSGVersion != null)
		{        
			setClientAttribForThisMember(device,
				"SGuardVersion", strSGVersion);
			virtualClusterNode = updateSGVersion(virtualClusterNode, SGMemberNode);
			AssociationHandlerUtility.updateNodeToDB(virtualClusterNode);
		}
		
		return true;
	}	

	/**
	 * Reads the UID first, so m_clusterUID is set even when the name read fails and false is
	 * returned.
	 */
	private boolean getVirtualClusterName() {

		SnmpResponse snmpResponse = null;
		SnmpResponseVarBind vb = null;
		
		m_clusterUID = getUniqueClusterId();

		reqObj.setAsn1Numbers(SGClusterVirtualNodeNameOid);
		reqObj.SnmpGetNext();

		if (((snmpResponse = reqObj.getResponseVarbinds()) == null)
				|| (snmpResponse.getIsError())) {
			DebugOutput
					.log(deviceDebug,
							20,
							"ServiceguardIdentificaion.getClusterVirtualName: no response with snmp polling"
									+ device.getDeviceName());
			return false;
		}

		DebugOutput.log(deviceDebug, 50,
				"ServiceguardIdentification.getClusterVirtualName: SNMP get response message: "
						+ snmpResponse);

		try {
			vb = snmpResponse.getFirst();
		} catch (Exception e) {
			DebugOutput
					.log(deviceDebug,
							20,
							"ServiceguardIdentification.getClusterVirtualNamee: Exception: "
									+ e);
			return false;
		}

		if ((vb == null) || (!vb.getOid().startsWith(SGClusterVirtualNodeNameOid))) {
			DebugOutput
					.log(deviceDebug,
							20,
							"ServiceguardIdentification.getClusterVirtualName: SNMP 'ERROR' response ");
			return false;
		}

		if (vb.isError()) {
			DebugOutput
					.log(deviceDebug,
							20,
							"ServiceguardIdentification.getClusterVirtualName: SNMP 'ERROR' response ");
			return false;
		}

		clusterVirtualName = new String(vb.getValue());
		
		return true;
	}

	/**
	 * Keeps the text before the first dot, so "node1.corp" becomes "node1". A name with no dot is
	 * returned whole.
	 */
	private String stripOffDNS(String sourceStr)
	{

		int index = 0;
			
		try{
			
			index = sourceStr.indexOf(".");
			if (index != -1) {
				return new String(sourceStr.substring(0, index));
			}
		}	
		catch(Exception e){
				DebugOutput.log(deviceDebug, 20, "ServiceguardIdentification.StripOffDNS: Exception: " + e);
				return new String(sourceStr);	// Return default (just in case)
			}

		return new String(sourceStr);

	}


	/**
	 * The primary node name is taken without its domain and stored in clusterName.
	 * getVirtualClusterName does not use it.
	 */
	private boolean getSvrCluClusterName() {

		SnmpResponse snmpResponse = null;
		SnmpResponseVarBind vb = null;

		reqObj.setAsn1Numbers(SGClusterPrimaryNodeNameOid);
		reqObj.SnmpGetNext();

		if (((snmpResponse = reqObj.getResponseVarbinds()) == null)
				|| (snmpResponse.getIsError())) {
			DebugOutput
					.log(deviceDebug,
							20,
							"ServiceguardIdentificaion.getSvrClusterName: no response with snmp polling"
									+ device.getDeviceName());
			return false;
		}

		DebugOutput.log(deviceDebug, 50,
				"ServiceguardIdentification.getSvrClusterName: SNMP get response message: "
						+ snmpResponse);

		try {
			vb = snmpResponse.getFirst();
		} catch (Exception e) {
			DebugOutput.log(deviceDebug, 20,
					"ServiceguardIdentification.getSvrClusterName: Exception: "
							+ e);
			return false;
		}

		if ((vb == null) || (!vb.getOid().startsWith(SGClusterPrimaryNodeNameOid))) {
			DebugOutput
					.log(deviceDebug,
							20,
							"ServiceguardIdentification.getSvrClusterName: SNMP 'ERROR' response ");
			return false;
		}

		if (vb.isError()) {
			DebugOutput
					.log(deviceDebug,
							20,
							"ServiceguardIdentification.getSvrClusterName: SNMP 'ERROR' response ");
			return false;
		}

		clusterName = stripOffDNS(vb.getValue());

		return true;
	}
		/*
		 * 
		 * Walk the cluster member name table and collect the member
		 * names (without domain part) into memberNames
		 * 
		 */
		private boolean getSvrCluMembers() {

			//
			// get cluster members 
			//
			String oneMemberName = null;

			CommonClusterMember memberElement = null;

			SnmpResponse snmpResponse = null;
			SnmpResponseVarBind vb = null;

			String nextMemberIndexOid = new String();

			try {
				if (reqObj == null) {
					initSnmpRequest();
				}
			} catch (Exception e) {
				memberNames = null;
				return false;
			}

			// loop to fill svr cluster member names
			// first request
			memberNames = new Vector();

			reqObj.setAsn1Numbers(SGClusterMemberInfoNodeNameTableOid);
			while (true) {
				oneMemberName = null;

				reqObj.SnmpGetNext();

				if (((snmpResponse = reqObj.getResponseVarbinds()) == null)
						|| (snmpResponse.getIsError()))
					break;

					DebugOutput
							.log(deviceDebug, 50,
									"ServiceguardIdentification.getSvrCluMembers()"
											+ "SNMP getNext response message: "
											+ snmpResponse);

					vb = snmpResponse.getFirst();

					if ((vb != null) && (!vb.isError())
							&& (vb.getOid().startsWith(SGClusterMemberInfoNodeNameTableOid))) {

						nextMemberIndexOid = vb.getOid();

						oneMemberName = new String(vb
								.getValue());
						
						int domainIndex=0;
						
						try{
								domainIndex = oneMemberName.indexOf(".");
								if (domainIndex != -1) {
									// The substring is taken from a fresh getValue() with the
									// index found in the copy. This relies on both calls returning
									// the same text.
									oneMemberName = vb.getValue().substring(0, domainIndex);
								}
						}
						catch(Exception e){
								DebugOutput.log(deviceDebug, 20, "ServiceguardIdentification.getSvrCluMembers: Exception: " + e);
								
								oneMemberName=new String(vb.getValue());
								}
					}

					// process reponse
					if (oneMemberName == null) {
						DebugOutput
								.log(deviceDebug,
										20,
										"ServiceguardIdentification.getSvrCluMembers: SNMP 'ERROR' response ");
						return false;
					} else {
						memberElement = new CommonClusterMember(
								oneMemberName);
						// Placeholder address, the same as the cluster address list.
						memberElement.addMemberAddress("0.0.0.0");
						// add element
						memberNames.addElement(memberElement);

						// update index for next request
						reqObj.setAsn1Numbers(nextMemberIndexOid);
					}
				}

			DebugOutput.log(deviceDebug, 20,
					"ServiceguardIdentification.getSvrCluMembers: no response polling "
							+ device.getDeviceName());
			return false;
		}

		//
		// Check whether the given name matches one of the cluster member names;
		// throws if no members were found
		//
		private boolean matchNameWithMemberNames(String name) 
										throws Exception
		{
			int numOfElements = 0;
			CommonClusterMember member = null;

			Enumeration theEnum = null;

			numOfElements = memberNames.size();
			if (numOfElements == 0) {
				throw new Exception("No members found");
			} 
				
			//
			// No name means no match allowed
			//
			theEnum = memberNames.elements();
			while (theEnum.hasMoreElements()) {
				member = (CommonClusterMember) theEnum.nextElement();

				if ((member != null) && 
				    (!name.equals("")) && 
					(name.equalsIgnoreCase((member.getMemberName()))))
				{
						// Return True when *match* is successful
						return true;
				}
			}

			return false;
		}

		/**
		 * Resets every per-device field, including reqObj, so state from one device cannot leak
		 * into the next call on this instance.
		 */
		private void cleanup() {
			device = null;

			clusterName = null;

			clusterVirtualName = null;
			m_clusterUID = null;
			m_retrieveVirtualNodeBy = RETRIEVE_VIRTUALNODE_FROM_DB_BY.NONE;
			
			clusterAddresses = null;
			memberNames = null;

			clusterType = null;
			clusterStatus = null;

			clusterDvUrlType = null;
			nodeDvUrlType = null;

			clusterProdId = null;
			clusterProdName = null;
			clusterVendor = null;
			clusterDescription = null;

			reqObj = null;
		}

		/**
		 * Requires device to be set. Throws when the node has no working address or no SNMP
		 * monitor community, and callers treat that as not Serviceguard.
		 */
		private void initSnmpRequest() throws Exception {
			String deviceIpAddress = device.getWorkingAddress();
			String deviceCommunityString = MxNodeSecurityHandler.getSnmpMonitorCommunityString(device);

			if ((deviceIpAddress == null) || (deviceCommunityString == null)) {
				throw new Exception("not configured for SNMP");
			}

			reqObj = new SnmpRequest(device);
		}
		
}
