/*
 * Decides whether a node is a Serviceguard cluster member, using only SNMP queries. identifyNode
 * first applies cheap checks: no prior "IsInSGCluster" attribute, SNMP enabled globally and on the
 * node, a community string, a working address, and an OS type that is blank, HP-UX or Linux. It
 * then uses one SnmpRequest for two ordered queries. The first confirms the cluster type and state
 * values. The second walks the member-name table looking for the node's short host name. On
 * success the node gains the cluster-member subtype; on SNMP failure it gets the
 * "removeSNMPSGMember" attribute.
 */
package com.hp.mx.core.tools.identification;

import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.protocol.snmp.SnmpRequest;
import com.hp.mx.core.protocol.snmp.SnmpResponse;
import com.hp.mx.core.protocol.snmp.SnmpResponseVarBind;
import com.hp.mx.core.utilities.wbem.MxWBEMConstants_t;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.nodesecurity.MxNodeSecurityHandler;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

/* this class ident is based on snmp agent/MIE for SG Members */
public class IdentifyHPSGMembers extends BaseIdentifier implements MxWBEMConstants_t
{
  private static DebugSubsystem debugOut = new DebugSubsystem(IdentifyHPSGMembers.class);

  private static String SGClusterVirtualNodeNameOid				= new String("1.3.6.1.4.1.11.2.3.1.6.1.1.2.1.2");
  private static String SGClusterTypeOid 							= new String("1.3.6.1.4.1.11.2.3.1.6.1.1.2.1.3");
  private static String SGClusterStateOid 							= new String("1.3.6.1.4.1.11.2.3.1.6.1.1.2.1.6");
  private static String SGClusterPrimaryNodeNameOid				= new String("1.3.6.1.4.1.11.2.3.1.6.1.1.2.1.9");
  private static String SGClusterMemberInfoNodeNameTableOid 	= new String("1.3.6.1.4.1.11.2.3.1.6.1.2.1.1.2");
  private static String SGClusterUniqueIdOid 						= new String("1.3.6.1.4.1.11.2.3.1.6.3.1.1.1.2");

  private static String SG_CLUSTER_TYPE_SERVICEGUARD_VALUE		= new String("1.3.6.1.4.1.11.2.3.1.6.2.1");
  private static String SG_CLUSTER_TYPE_LOCKMANAGER_VALUE		= new String("1.3.6.1.4.1.11.2.3.1.6.2.4");
  

  private static Integer SG_CLUSTER_TYPE= new Integer(1101);

  private static int SG_CLUSTER_STATE_UNKNOWN  = 	-1;
  private static int SG_CLUSTER_STATE_DOWN  = 	0;
  private static int SG_CLUSTER_STATE_UP    = 	1;


  private static String SysDescrOid		= new String("1.3.6.1.2.1.1.1.0");
  
  
  private boolean isAllPreconditionMetForSNMP(MxNode	node)
  {  	
  	// make sure SNMP snmp_check_state=checked
	String snmpEnabled = GlobalSettings.getProperty("snmp_check_state","checked");
	// A missing "snmp_check_state" property defaults to "checked", so SNMP counts as enabled
	// unless the setting says otherwise.
	if (!snmpEnabled.equals("checked"))
		return false;
  	
  	// make sure the protocol is enabled
  	if (!node.getIsProtocolSupported (MgmtProtoType_t.SNMP_PROTO))
  		return false;
  		
  	// make sure there is a community string
  	String strCommunityString = MxNodeSecurityHandler.getSnmpMonitorCommunityString(node);
  	// Only a null community string stops the check; an empty string passes.
  	if (strCommunityString == null)
  		return false;
  		
  	return true;
  }

  private boolean isSG_SNMPAgentInstalled(MxNode node, SnmpRequest snmpRequest)
  {
  	SnmpResponse snmpResponse = null;
  	SnmpResponseVarBind snmpResponseVarBind = null;
  	int i = 0;

  	// see if SG is installed on this host via SNMP
  	snmpRequest.setAsn1Numbers(SGClusterTypeOid + "," + SGClusterStateOid);
  	snmpRequest.SnmpGetNext();
  	snmpResponse = snmpRequest.getResponseVarbinds();  	

  	if (snmpResponse == null)
  		return false;
  	
  	if (snmpResponse.getIsError())
		return false;
	else
	{
		snmpResponseVarBind = snmpResponse.getFirst();  									

		// Examines at most two varbinds. A null varbind is skipped without failing, and the loop
		// moves on to the next one.
		for (i=0; i<2; i++)
		{	  		
		       try {
		       
				if (snmpResponseVarBind != null)
				{
					if (snmpResponseVarBind.getOid().startsWith(SGClusterTypeOid))
					{
						if (snmpResponseVarBind.isError())
						{
							return false;
						}
						else
						{
							// The type entry passes only if its value equals
							// SG_CLUSTER_TYPE_SERVICEGUARD_VALUE or
							// SG_CLUSTER_TYPE_LOCKMANAGER_VALUE.
							if (!(SG_CLUSTER_TYPE_SERVICEGUARD_VALUE.equals(snmpResponseVarBind.getOidValue())) &&
							    !(SG_CLUSTER_TYPE_LOCKMANAGER_VALUE.equals(snmpResponseVarBind.getOidValue())))
							{
								return false;
							}
						}
					}								
					else if (snmpResponseVarBind.getOid().startsWith(SGClusterStateOid))
					{
						// For the state entry, only the absence of an error is required; its value
						// is not examined.
						if (snmpResponseVarBind.isError())
						{
							return false;
						}
					}								
					else
					{
						// A varbind under neither prefix means GetNext went past the expected
						// subtree, so the agent is treated as absent.
						return false;
					}								
				}
				
			} catch(Exception e) {

				// Any exception while reading a varbind is treated as "not installed".
				return false;
				
			}
			
			snmpResponseVarBind = snmpResponse.getNext();			
		}		
	}
	

	return true;
  }
  
  /**
   * Returns the text before the first dot: "alpha.beta.gamma" gives "alpha". Input without a dot
   * comes back unchanged, and null gives null.
   */
  private String getSimpleName(String strDNSFormattedName)
  {
  	String strSimpleName = null;
  	if (strDNSFormattedName == null)
  		return null;
  	int domainIndex = 0;
       try {
         domainIndex = strDNSFormattedName.indexOf(".");
         if (domainIndex == -1)
         	return strDNSFormattedName;
           strSimpleName = new String(strDNSFormattedName.substring(0,domainIndex));
        
             } catch(Exception e) {
                     return strDNSFormattedName;
             }
     return strSimpleName;
  	
  }
  
  /**
   * Walks the member-name table one row per GetNext and stops at the first row whose short name
   * matches the node's.
   */
  private boolean isThisNodeAMemberofCluster(MxNode node, SnmpRequest snmpRequest)
  {
  	SnmpResponse snmpResponse = null;
  	SnmpResponseVarBind snmpResponseVarBind = null;
  	boolean nodeInCluster = false;
  	String nextMemberIndexOid = new String();
  	String strOneMemberName       = null;
  	String strNodeSimpleName = getSimpleName(node.getDeviceNameStandard());
  	
  	snmpRequest.setAsn1Numbers(SGClusterMemberInfoNodeNameTableOid);
  	// Holds the previous row's OID, so an agent that keeps returning the same OID ends the walk
  	// instead of looping forever.
  	String lastOid = SGClusterMemberInfoNodeNameTableOid;
  	while (true)  	
  	{
	  	snmpRequest.SnmpGetNext();
	  	
	  	snmpResponse = snmpRequest.getResponseVarbinds();
	  	if (snmpResponse == null)
	  		return false;
	  	
	  	if (snmpResponse.getIsError())
			return false;
	  	
		snmpResponseVarBind = snmpResponse.getFirst();
		
  		if (snmpResponseVarBind != null && !snmpResponseVarBind.isError())
  		{	  
  			// An OID outside the table prefix means every row has been read without a match.
  			if(!snmpResponseVarBind.getOid().startsWith(SGClusterMemberInfoNodeNameTableOid))
	  			return false; // we are already passed ur table now
	  			
	  		nextMemberIndexOid = snmpResponseVarBind.getOid();
	  		if (nextMemberIndexOid.equals(lastOid))
	  			return false;  // We are looping, no useful answers		  		
	  		lastOid = nextMemberIndexOid;
	  		
  			strOneMemberName = new String(snmpResponseVarBind.getValue());  			
  		}
  		else 
	  		return false;

	if (strOneMemberName == null)
		return false;
	
	String strOneMemberSimpleName = getSimpleName(strOneMemberName);
	
	if (strOneMemberSimpleName != null)
	{
		// strNodeSimpleName is null when the node has no standard name, so it is checked before
		// the call.
		if (strNodeSimpleName != null && strNodeSimpleName.compareToIgnoreCase(strOneMemberSimpleName) == 0)
		{
			nodeInCluster = true;
			break;
		}
	}
		// The next GetNext starts from this row's OID, so it returns the following row.
		snmpRequest.setAsn1Numbers(nextMemberIndexOid);
  	}
	
	if (nodeInCluster == false)
		return false;
	return true;
  }

  private boolean getClusterUniqueID(MxNode node, SnmpRequest snmpRequest)
  {
  	SnmpResponse snmpResponse = null;
  	SnmpResponseVarBind snmpResponseVarBind = null;

  	snmpRequest.setAsn1Numbers(SGClusterUniqueIdOid);
  	snmpRequest.SnmpGetNext();
  	
  	snmpResponse = snmpRequest.getResponseVarbinds();
  	if (snmpResponse == null)
  		return false;
  	
  	if (snmpResponse.getIsError())
		return false;

	snmpResponseVarBind = snmpResponse.getFirst();

       try {

  				if (snmpResponseVarBind == null)
  					return false;
  			
				if (snmpResponseVarBind != null)
				{
					if (snmpResponseVarBind.isError())
					{
						return false;
					}
					else
					{
						if (snmpResponseVarBind.getOid().startsWith(SGClusterUniqueIdOid))
						{
							//update node specific values here
							String strClusterUniqueID = snmpResponseVarBind.getValue();
							
							if (strClusterUniqueID == null || strClusterUniqueID.compareTo("") == 0)
							{
								return false;
							}
							else
							{
								node.setClientAttribute("SGClusterUIDviaSNMP",strClusterUniqueID); // store in preparation for next phase.
								return true;
							}
						}
						else
						{
							return false;
						}
					}
				}
			} catch(Exception e) {
				return false;
			}

		// it should not reach here
		return true;
  }

  /**
   * Membership is checked only after the agent check passes. Each helper sets its own OIDs on the
   * shared request before querying.
   */
  private boolean ableToIdentifyViaSNMP(MxNode node)
  {
  	// all the basic preconditons have been met, and we know the node supports an SNMP agent
  	
  	SnmpRequest snmpRequest = new SnmpRequest(node); // just need 1 snmp request object
  	
  	// first verify that SG SNMP agent is installed via SNMP
  	if (isSG_SNMPAgentInstalled(node, snmpRequest) == false)
  		return false;

	// now verify this node is still a member of the cluster
	if (isThisNodeAMemberofCluster(node, snmpRequest) == false)
		return false;

	return true;  
  }


  
  /**
   * Returns false as soon as any check fails; identifyNode then reports
   * "svcguard.wbem.notsupported" without sending any SNMP traffic.
   */
  private boolean areAllGeneralPreconditionsMet(MxNode node, DeviceIdentificationData stateObject)
  {
  	// we can quit early, if a prior state bit is found that shows ur not a clustermember
  	if (stateObject.getIdAttribute("IsInSGCluster") != null)
  		return false;
  	
  	
  	// verify that required protocols ie, SNMP are enabled, node pollable, "wake up state" etc
	if (!isAllPreconditionMetForSNMP(node))
	{
		return false; 
	}
  	
  	// verify that we have an IP ADDRESS
  	String ipAddress = node.getWorkingAddress();
  	if (ipAddress == null)
  	{
		DebugOutput.log(debugOut, 20, "\nIdentifyHPSGMembers::areAllGeneralPreconditionsMet()\nIP Address is null"+
						"\n\tnode name = "+ node.getDeviceNameStandard()+
						"\n\tnode IP   = "+ node.getWorkingAddress()+
						"\n\n");
  		return false;
  	}

  	
  	
  	// the OS type has already been identified, so we will filter by OS type					 	
	if (stateObject.getOSType() != null && !stateObject.getOSType().isEmpty() &&
	    !stateObject.getOSType().equalsIgnoreCase("HPUX") &&
	    !stateObject.getOSType().equalsIgnoreCase("HP-UX") &&
	    !stateObject.getOSType().equalsIgnoreCase("LINUX"))
	{
		DebugOutput.log(debugOut, 20, "\nIdentifyHPSGMembers::areAllGeneralPreconditionsMet()"+
						              "\nnode OS is NOT HP-UX or Linux"+
						              "\n\tnode name = "+ node.getDeviceNameStandard()+
						              "\n\tnode IP   = "+ node.getWorkingAddress()+
						 	      "\n\n");
	    		
		return false;
	 }

  	
  	return true;
  }
  
  
  public void identifyNode(MxNode node, DeviceIdentificationData stateObject)
  {
		if (!areAllGeneralPreconditionsMet(node, stateObject))
		{
			appendCurTargetStatus("svcguard.wbem.notsupported");
			return;
		}
  	
	 	if (ableToIdentifyViaSNMP(node) == true)
		{
			stateObject.addSubType(NodeSubTypeMapper.HPSGCLUSTERMEMBER_SUBTYPE.toString());
			appendCurTargetStatus("svcguard.wbem.supported");
		}
		else
		{
			// This marker is set only when the general checks passed but the SNMP checks did not.
			stateObject.addIdAttribute("removeSNMPSGMember", "yes");
			appendCurTargetStatus("svcguard.wbem.notsupported");
		}	  	
  } 
}
