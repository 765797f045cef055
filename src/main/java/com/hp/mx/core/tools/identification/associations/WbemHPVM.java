/*
 * Classifies a managed node as an HPVM host, an HPVM guest or neither by reading the HPVM_Host
 * instance in the root/cimv2/hpvm WBEM namespace, then links hosts and guests in the
 * node-association store. Detection tags nodes with client attributes keyed by guest UUID: a host
 * records each guest UUID it reports, and a guest records its own. isNodeThisHPVirtualMachineType
 * has to run first on the same instance, because it fills the UUID fields that
 * associateHostToGuests and associateGuestToHost read. Those methods find the counterpart node
 * through the other side's tag, record the association, set HPVM_HOST and HPVM_UUID on the guest
 * and remove both tags.
 */
package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeAssociationsPersistenceException;
import com.hp.mx.core.tools.identification.IdentifyHPVirtualTypes;
import com.hp.mx.core.utilities.wbem.MxWBEMConnect;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxStatusMapping;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.snia.wbem.cim.CIMInstance;

public class WbemHPVM implements AnyWbemHPVirtualMachineAlgorithmIfc {

  private static DebugSubsystem debugOut = new DebugSubsystem(WbemHPVM .class);

  /**
   * Values of the HPVM_Host Role property as parsed in isNodeThisHPVirtualMachineType; only
   * ROLE_GUEST and ROLE_HOST have their own branches, and the other two share the default branch.
   */
  private final int ROLE_UNKNOWN = 0;
  private final int ROLE_OTHER   = 1;
  private final int ROLE_GUEST   = 2;
  private final int ROLE_HOST    = 3;
  
  /**
   * Set only when the node reported the guest role with a UUID; associateGuestToHost returns null
   * while it is null.
   */
  private String m_strGuestUUID = null;
  /**
   * Filled by getGuestUUIDsFromHost with one entry per non-null HPVM_Guest instance;
   * associateHostToGuests walks it in order.
   */
  private Vector m_vectorGuestUUIDs = null;

  public WbemHPVM() {
    m_strGuestUUID = null;
    m_vectorGuestUUIDs = null;
  }

  /**
   * Reads each HPVM_Guest instance's Name as a guest UUID and gives the host node the attribute
   * HPVM_GUEST_UUID_FROM_HOST_ plus that UUID, valued with the UUID itself, so
   * getHPVMNodeByHPVMUUID can later find this host from a guest's UUID. Returns true once at least
   * one non-null instance is seen. It returns false for an empty enumeration, which leaves the
   * vector empty, and for a null one, which leaves the vector as it was.
   */
  private boolean getGuestUUIDsFromHost(MxNode          hostNode,
                                        MxWBEMConnect  mxWbemConnect,
                                        IdentifyHPVirtualTypes  IdHPVirtualTypes)
  {
    boolean bSuccessful = false;
	CIMInstance  oneCimInstance = null;
	Enumeration  cimInstanceEnum;
    String   			strOneGuestUUID = null;

	cimInstanceEnum = IdHPVirtualTypes.getCIMInstanceEnum(mxWbemConnect, "root/cimv2/hpvm", "HPVM_Guest", true, true, false, false);
	if (cimInstanceEnum == null)
		return false;


	// Replaced on every call, so UUIDs gathered by an earlier call are dropped.
	m_vectorGuestUUIDs = new Vector();
	while ( cimInstanceEnum.hasMoreElements() ) {
      oneCimInstance = (CIMInstance) cimInstanceEnum.nextElement();
      if (oneCimInstance == null) {
        continue;
      }
	  strOneGuestUUID = IdHPVirtualTypes.getPropertyValue(oneCimInstance,"Name");

	   // put guest UUIDs reported by the host on the host node
	  hostNode.setClientAttribute("HPVM_GUEST_UUID_FROM_HOST_"+strOneGuestUUID, strOneGuestUUID);
	// The host node is written back after each guest's attribute is added; a failed write is only
	// logged, and the UUID is still kept.
	try {
		MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(),hostNode,false);      
	} catch (MxException aMxException) {
	  DebugOutput.log( debugOut,20, "\n~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\nWbemHPVM::getGuestUUIDsFromHost(): MxException\n\thost node = " + hostNode.getDeviceNameStandard() +"\n\thost IP   = " + hostNode.getWorkingAddress() + "\n\n");
	}
      m_vectorGuestUUIDs.add(strOneGuestUUID);
	  bSuccessful = true;
	}

  return bSuccessful;
  }


  /**
   * Finds a node whose attribute strAttributeName + strHPVMUUID holds strHPVMUUID. With
   * "HPVM_GUEST_UUID_" this finds the guest that tagged itself, and with
   * "HPVM_GUEST_UUID_FROM_HOST_" it finds the host that listed the guest. Returns null when
   * nothing matches or the matched node is not in the database.
   */
  private MxNode getHPVMNodeByHPVMUUID(String strHPVMUUID,
									   String strAttributeName)
  {
    int			hpvmNodeKey = 0;
	MxNode      hpvmNode = null;
	List        hpvmNodeKeyList = null;

	hpvmNodeKeyList = MxNodeController.getDefaultControllerNoEx().getListOfNodesThatHaveThisProperty(
	                    strAttributeName + strHPVMUUID,
		                strHPVMUUID);
	if (hpvmNodeKeyList == null || hpvmNodeKeyList.isEmpty()) {
      return null;
	}

  if (hpvmNodeKeyList.size() > 1) {
    // only the first matching node is used
  }

  // The key comes from the entry's string form; for a list like [42, 57] only key 42 is loaded.
  hpvmNodeKey = Integer.parseInt(hpvmNodeKeyList.get(0).toString());

  try {
 	hpvmNode = MxNodeController.getDefaultControllerNoEx().getNodeByKey(new MxCoreTransaction(),hpvmNodeKey, true);
    if (!hpvmNode.isDeviceInDB()) {
      return null;
	}

	return hpvmNode;

  } catch (MxException aMxException) {
    DebugOutput.log(debugOut, 20, "\nWbemHPVM::getHPVMNodeByHPVMUUID(): MxException\n\tstrHPVMUUID       = " + strHPVMUUID + "\n\tstrAttributeName  = " + strAttributeName + "\n\n");
   // Returns hpvmNode as assigned before the failure, which is null if getNodeByKey threw.
   return hpvmNode;
  }

  }


  /**
   * Records the strAssociationType link between guest and host on both nodes' association records
   * and saves both. A record passed in is used as given; a null one is loaded from the manager, or
   * created empty when none is stored. Returns the host record, or null when the guest is already
   * linked to this host under that type or when a failure comes before the host record is set.
   */
  private NodeAssociations setupTheAssociation(MxNode              hostNode,
		                                       NodeAssociations    hostNodeAssociation,
		                                       MxNode              guestNode,
		                                       NodeAssociations    guestNodeAssociation,
                                               String              strAssociationType)
  {
	NodeAssociations hostNodeAssoc = null;
    NodeAssociations guestNodeAssoc = null;
	NodeAssociationsManager nodeAssocMgr = null;
    int    nHostDeviceKey = hostNode.getDeviceKey();
	int    nGuestDeviceKey = guestNode.getDeviceKey();

	// A failure here is only logged; nodeAssocMgr stays null, and the catch-all below then logs
	// and the method returns null.
	try {
	  nodeAssocMgr = NodeAssociationsManager.getDefaultManager();
	} catch (NodeAssociationsPersistenceException e) {
	  DebugOutput.log(debugOut, 5,
		  "\nWbemHPVM::setupTheAssociation(): NodeAssociationsPersistenceException\n\thost node  = " + hostNode.getDeviceNameStandard() +"\n\thost IP    = " + hostNode.getWorkingAddress() + "\n\tguest node = " + guestNode.getDeviceNameStandard() +"\n\tguest IP   = " + guestNode.getWorkingAddress() + "\n\tassoc type = " + strAssociationType + "\n\n");
	}

	try {
		// Skips all work when the guest is already linked to this host. For example, guest key 12
		// already mapped to host key 7 under "HPVMGuestToHPVMHost" leaves both records untouched
		// and yields null.
		if (nodeAssocMgr.getAssociatedDeviceKey(nGuestDeviceKey,strAssociationType) != nHostDeviceKey) {
		if (hostNodeAssociation == null) {
          hostNodeAssoc = nodeAssocMgr.getNodeAssociations(nHostDeviceKey);
		} else {
		  hostNodeAssoc = hostNodeAssociation;
		}
		if (hostNodeAssoc == null) {
		  hostNodeAssoc = new NodeAssociations(nHostDeviceKey);
		}

		if (guestNodeAssociation == null) {
          guestNodeAssoc = nodeAssocMgr.getNodeAssociations(nGuestDeviceKey);
		} else {
		  guestNodeAssoc = guestNodeAssociation;
		}

	    if (guestNodeAssoc == null) {
		  guestNodeAssoc = new NodeAssociations(nGuestDeviceKey);
		}



    // Both records get the same guest-host pair, so each side holds the link before it is saved.
    hostNodeAssoc.initializeTopologyTree();
		hostNodeAssoc.setTheAssociation(nGuestDeviceKey,nHostDeviceKey,strAssociationType, false);
		guestNodeAssoc.setTheAssociation(nGuestDeviceKey,nHostDeviceKey,strAssociationType, false);
		nodeAssocMgr.update(hostNodeAssoc);
		nodeAssocMgr.update(guestNodeAssoc);
		}
	} catch (Exception e) {
      DebugOutput.log(debugOut, 5,
		  "\nWbemHPVM::setupTheAssociation(): Exception\n\thost node  = " + hostNode.getDeviceNameStandard() +"\n\thost IP    = " + hostNode.getWorkingAddress() + "\n\tguest node = " + guestNode.getDeviceNameStandard() +"\n\tguest IP   = " + guestNode.getWorkingAddress() + "\n\tassoc type = " + strAssociationType + "\n\n");
	}
   return hostNodeAssoc;
  }


  /**
   * Returns 5 for a host reporting at least one guest, 6 for a guest with a UUID, and 0 otherwise.
   * A missing namespace, HPVM_Host instance or Role gives 0 with the cleanup flag false, as do a
   * host without guests and a guest without a UUID. Only a Role outside host and guest sets the
   * flag true.
   */
  public int isNodeThisHPVirtualMachineType(MxNode         node,
                                            MxWBEMConnect  mxWbemConnect,
                                            boolean[]      bCleanUpAssociation)

  {
    IdentifyHPVirtualTypes IdHPVirtualTypes = new IdentifyHPVirtualTypes();
    CIMInstance  cimInst_HPVM_Host;
	String       strRole = null;
    // The caller reads the flag back from the array; the default branch below sets it.
    bCleanUpAssociation[0] = false;
    if (!IdHPVirtualTypes.setupCIMNameSpace(mxWbemConnect,"root/cimv2/hpvm")) {
       	  return 0;
    }

	cimInst_HPVM_Host = IdHPVirtualTypes.getCIMInstance(mxWbemConnect,"root/cimv2/hpvm","HPVM_Host",true,true,false,false);
	if( cimInst_HPVM_Host == null) {
   	  return 0;
    }

	strRole = IdHPVirtualTypes.getPropertyValue(cimInst_HPVM_Host,"Role");
    if( strRole == null) {
	  return 0;
	}

	// Role is numeric text: "3" selects ROLE_HOST, "2" selects ROLE_GUEST, and "1", "0" or any
	// other number falls to default.
	switch ( Integer.parseInt(strRole) ) {
	  case ROLE_HOST :
		if (getGuestUUIDsFromHost(node, mxWbemConnect, IdHPVirtualTypes))
		  return 5;
	    // Falling out of the switch returns 0 and leaves the cleanup flag false.
	    break;
	  case ROLE_GUEST :
      // Kept for associateGuestToHost and tagged on the node, so that associateHostToGuests on a
      // host can find this guest through the HPVM_GUEST_UUID_ prefix.
      m_strGuestUUID = IdHPVirtualTypes.getPropertyValue(cimInst_HPVM_Host,"UUID");
	    if (m_strGuestUUID != null) {
 	      // put this guest's UUID on the node
      	  node.setClientAttribute("HPVM_GUEST_UUID_"+m_strGuestUUID, m_strGuestUUID);
      		
		// A failed node save is only logged; 6 is returned either way.
		try {
			MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(),node,false);
		} catch (MxException aMxException) {
          DebugOutput.log(debugOut,20, "\n~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\nWbemHPVM::isNodeThisHPVirtualMachineType(): MxException\n\thost node = " + node.getDeviceNameStandard() +"\n\thost IP   = " + node.getWorkingAddress() + "\n\n");
		}
      	
		return 6;
		}
	    break;
	  case ROLE_OTHER :
	  case ROLE_UNKNOWN :
	  default :
        bCleanUpAssociation[0] = true;
		DebugOutput.log(debugOut, 20,
		                "WbemHPVM::isNodeThisHPVirtualMachineType(): - info\nIt is not  HPVM host/guest.\n\trole       = "
		                + strRole + "\n\tnode name  = " + node.getDeviceNameStandard() + "\n\tnode IP    = "
		                + node.getWorkingAddress() + "\n\n");
	  	
	}

    return 0;
  }


  /**
   * For each guest UUID the host reported, finds the guest node and records the guest-to-host
   * link. It then marks the guest as contained in and parented by the host, builds the virtual
   * machine tree, and swaps the UUID tags for HPVM_HOST and HPVM_UUID on the guest. Every return
   * is null, so the effects live only in the association store and the node attributes.
   */
  public NodeAssociations associateHostToGuests(MxNode hostNode, NodeAssociations hostNodeAssociation,
                                                MxWBEMConnect mxWbemConnect)
  {
    NodeAssociations hostNodeAssoc;
    NodeAssociations guestNodeAssoc;
	NodeAssociationsManager  nodeAssocMgr = null;
	IdentifyHPVirtualTypes IdHPVirtualTypes = new IdentifyHPVirtualTypes();
	List				mroList;
	CIMOMMRO  	aVirtualHostMRO = null;
	MxNode		guestNode;

	// Without an MRO carrying the "Virtual Machine-HPVM" profile nothing is done; with one, its
	// normalized status is saved as the host node's status before any guest is handled.
	mroList = IdHPVirtualTypes.getMroListFromNode(hostNode);
	aVirtualHostMRO = IdHPVirtualTypes.getMroWithThisProfile(hostNode,mroList,"Virtual Machine-HPVM");
	if (aVirtualHostMRO == null)
			return null;

	// set the  Host status for the host profile and
	// update the database status leaving the host node status to the HPVM host status
	MxStatusMapping  aMxStatusMapping = new MxStatusMapping();
	String strVirtualHostStatus = null;
	strVirtualHostStatus = aMxStatusMapping.getNormalizedStatus(aVirtualHostMRO, mxWbemConnect.getConnectHandle());
	aMxStatusMapping.updateDatabaseStatus(strVirtualHostStatus, hostNode);
	DebugOutput.log(debugOut, 20, "\nWbemHPVM::associateHostToGuests() - HPVM host status\n\tstatus     = " + strVirtualHostStatus + "\n\thost name  = " + hostNode.getDeviceNameStandard() + "\n\thost IP    = " + hostNode.getWorkingAddress() + "\n \n");


    // Reads the UUIDs stored by the host branch of isNodeThisHPVirtualMachineType.
    if (m_vectorGuestUUIDs.isEmpty())
	return null;

	try {
	  nodeAssocMgr = NodeAssociationsManager.getDefaultManager();
	} catch (NodeAssociationsPersistenceException e) {
	  debugOut.error("\nWbemHPVM::associateHostToGuests() - NodeAssociationsPersistenceException\n\thost node = " + hostNode.getDeviceNameStandard() +"\n\thost IP   = " + hostNode.getWorkingAddress() + "\n\n");
      return null;
	}

	for (int i = 0; i < m_vectorGuestUUIDs.size(); i++) {
		// A guest that has not tagged itself is skipped. The host's tag for it stays in place, so
		// associateGuestToHost can still link it later.
		guestNode = getHPVMNodeByHPVMUUID(m_vectorGuestUUIDs.get(i).toString(), "HPVM_GUEST_UUID_");
		if (guestNode != null) {
   		    hostNodeAssoc = setupTheAssociation(hostNode,
		 	        			                       hostNodeAssociation,
				    	        					   guestNode,
						 	        				   null,
  		   				   			                   "HPVMGuestToHPVMHost");
			// A null result, from an existing link or a failure, skips the container, tree and
			// attribute steps below.
			if (hostNodeAssoc != null) {
                // get again  NodeAssociations of GUEST node !!!!
            	guestNodeAssoc = nodeAssocMgr.getNodeAssociations(guestNode.getDeviceKey());
 	        	if (guestNodeAssoc == null) {
	   	            guestNodeAssoc = new NodeAssociations(guestNode.getDeviceKey());
	   	        }
                // The guest record is saved before the host tree is built, and
                // buildVirtualMachineTree receives both records.
                guestNodeAssoc.setInContainer(true);
                guestNodeAssoc.setParent(hostNode.getDeviceKey());
                guestNodeAssoc.initializeTopologyTree();
                nodeAssocMgr.update(guestNodeAssoc);
                hostNodeAssoc.initializeTopologyTree();
                WbemHPVirtualMachinesHandler.buildVirtualMachineTree(hostNode, hostNodeAssoc, guestNodeAssoc);
			    nodeAssocMgr.update(hostNodeAssoc);

				// add virtual-host, virtual-uuid atttributes to guest node
				guestNode.setClientAttribute("HPVM_HOST", hostNode.getDeviceNameStandard());
      			guestNode.setClientAttribute("HPVM_UUID", m_vectorGuestUUIDs.get(i).toString());
      			// ALSO - remove HPVM_GUEST_UUID_FROM_HOST_ attribute from host node
      			hostNode.removeClientAttribute("HPVM_GUEST_UUID_FROM_HOST_"+m_vectorGuestUUIDs.get(i).toString());
      			// ALSO - remove HPVM_GUEST_UUID_ attribute from guest node
      			guestNode.removeClientAttribute("HPVM_GUEST_UUID_"+m_vectorGuestUUIDs.get(i).toString());
      			
				// Both saves share one try, so if the host save throws, the guest's new attributes
				// are not saved in this pass; the host node is saved once per linked guest.
				try {
				MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(),hostNode,false);
				MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(),guestNode,false);
                } catch (MxException aMxException) {
				DebugOutput.log(debugOut,20, "\nWbemHPVM::associateHostToGuests(): MxException\n\thost node = " + hostNode.getDeviceNameStandard() +"\n\thost IP   = " + hostNode.getWorkingAddress() + "\n\n");
				}
			
		    }
		}
	}

	return null;
  }


  /**
   * Counterpart for a node detected as a guest: finds the host that listed this guest's UUID,
   * links them using the caller's guest record, and updates the UUID attributes. Returns the host
   * association record, or null when no UUID was stored, no host matches, or setupTheAssociation
   * returned null.
   */
  public NodeAssociations associateGuestToHost(MxNode guestNode, NodeAssociations guestNodeAssociation, MxWBEMConnect mxWbemConnect)
  {
    NodeAssociations hostNodeAssoc = null;
	MxNode           hostNode;

	if (m_strGuestUUID == null)
      return null;
    hostNode = getHPVMNodeByHPVMUUID(m_strGuestUUID, "HPVM_GUEST_UUID_FROM_HOST_");
	if (hostNode != null) {
	  hostNodeAssoc = setupTheAssociation(hostNode,
    	                                  null,
	                       		          guestNode,
		                                  guestNodeAssociation,
		                                  "HPVMGuestToHPVMHost");
      // add virtual-host, virtual-uuid atttributes to guest node
        guestNode.setClientAttribute("HPVM_HOST", hostNode.getDeviceNameStandard());
      	guestNode.setClientAttribute("HPVM_UUID", m_strGuestUUID);
      	// ALSO - remove HPVM_GUEST_UUID_FROM_HOST_ attribute from host node
      	hostNode.removeClientAttribute("HPVM_GUEST_UUID_FROM_HOST_"+m_strGuestUUID);
      	// ALSO - remove HPVM_GUEST_UUID_ attribute from guest node
        guestNode.removeClientAttribute("HPVM_GUEST_UUID_"+m_strGuestUUID );

		try {
		MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(),hostNode,false);
		MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(),guestNode,false);
        } catch (MxException aMxException) {
		DebugOutput.log(debugOut,20, "\nWbemHPVM::associateGuestToHost(): MxException\n\tguest node = " + guestNode.getDeviceNameStandard() +"\n\tguest IP   = " + guestNode.getWorkingAddress() + "\n\n");
		}
		
    
	}
   return hostNodeAssoc;
}

}
