/*
 * Maintains the HPVMGuestToHPVMHost association between guest and host nodes while a node is being
 * identified. getAssociationData is the entry point. It first runs the precondition checks and
 * cleans up the node's associations when any check fails. For a host it drops guests the host no
 * longer reports, links guests already stored in the DB through the host's
 * HPVM_GUEST_UUID_FROM_HOST_ client attributes, and, when enabled, adds or updates the guests that
 * discovery returned. For a guest it finds the host by that same attribute, or else by the guest's
 * HPVMHost_IP attribute. Every step reads and writes through the inherited
 * myNodeRelationshipManager and myNodeRelationships, and the host and guest paths reassign
 * myNodeRelationships when they finish.
 */
package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.DeviceAssociationObject;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeIsLockedException;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.objectmodel.MxClientAttributesMap;
import com.hp.mx.core.objectmodel.MxNameValuePair;
import com.hp.mx.core.tools.identification.DeviceIdentificationData;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxStatusMapping;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * All persistence goes through the inherited relationship manager and the
 * AssociationHandlerUtility helpers, and every association this class creates, reads or deletes
 * uses the single type string below.
 */
public class WbemHPVMAssociationHandler extends BaseNodeRelationshipHandler
{
	/**
	 * Association type for every DB read, write and delete in this class;
	 * getAllExistingHPVMGuestsDevKeys compares it ignoring case, so a stored "hpvmguesttohpvmhost"
	 * also counts.
	 */
	public static final String HPVM_GUEST_TO_HPVM_HOST_ASSOCIATION_TYPE = "HPVMGuestToHPVMHost";

	/**
	 * One logger shared by all instances; most diagnostics go out at fine level, and failed
	 * lookups or setups at warning level.
	 */
	private static DebugSubsystem debugOutput = new DebugSubsystem( WbemHPVMAssociationHandler.class );

	public WbemHPVMAssociationHandler()
	{
	}

	/**
	 * Hands the node to BaseNodeRelationshipHandler; the methods below then work through the
	 * base-class fields myNodeRelationshipManager and myNodeRelationships.
	 */
	public WbemHPVMAssociationHandler(MxNode node)
	{
		super(node);
	}

	@Override
	public void cleanUpAssociationData(MxNode node)
	{
		if ( node == null ) return;

		// Keyed by device key, so the node must already have a DB key for anything to be deleted.
		myNodeRelationshipManager.deleteBothEntriesForThisDeviceAndAssocType(node.getDeviceKey(), HPVM_GUEST_TO_HPVM_HOST_ASSOCIATION_TYPE  );
	}

	/**
	 * Called when a node fails the preconditions and for each guest its host no longer reports; it
	 * runs three cleanups and does nothing if either argument is null.
	 */
	public void cleanUpAssociationDataForThisNodeAndAnyOrphan( MxNode notHPVMGuestOrHost, DeviceIdentificationData idInfo)
	{
		if ( (notHPVMGuestOrHost == null) || (idInfo == null) ) return;

		// Besides the node's own association, also clean up the container association
		// and any orphan left for this association type.
		AssociationHandlerUtility.cleanUpAssociationByAssocType( notHPVMGuestOrHost, myNodeRelationshipManager, HPVM_GUEST_TO_HPVM_HOST_ASSOCIATION_TYPE );
		// Runs after the node's own entries are gone, so the container pass sees only what is left
		// for this type.
		AssociationHandlerUtility.cleanUpContainerNodeAssociationByAssocType( notHPVMGuestOrHost, myNodeRelationshipManager, HPVM_GUEST_TO_HPVM_HOST_ASSOCIATION_TYPE );
		// Orphans are looked up through idInfo rather than the node, which is why idInfo is
		// required even when only the node changed.
		AssociationHandlerUtility.removeOrphanNodeFromThisAssociationType( myNodeRelationshipManager, idInfo, HPVM_GUEST_TO_HPVM_HOST_ASSOCIATION_TYPE );
	}

	/**
	 * Expects a non-null node. The checks run in a fixed order (working address, global WBEM
	 * setting, WBEM support, guest or host subtype, removeHPVMSubType flag), and the first failure
	 * logs its reason and returns false. Any false result makes getAssociationData clean the
	 * node's associations up.
	 */
	private boolean areAllPreconditionsMet(MxNode node, DeviceIdentificationData idInfo)
	{
		if (node.getWorkingAddress() == null)
		{
			debugOutput.fine( "\n********************************************************\n" +
						"WbemHPVMAssociationHandle.areAllPreconditionsMet()\n" +
						"reason = No IP address found\n\t" +
							"node name   = "+node.getDeviceNameStandard()+"\n\t" +
							"node IP     = "+node.getWorkingAddress()+"\n\t" +
							"node DB key = "+node.getDeviceKey()+"\n\t" +
							"node UID    = "+node.getUniqueIdentifier()+"\n" +
						"********************************************************");
			return false;
		}

		// A missing setting defaults to "enabled", and the match is exact and case-sensitive, so a
		// stored "Enabled" or "ENABLED" fails this check.
		String strEnableWbemDiscInDB = GlobalSettings.getProperty("wbemEnableState", "enabled");
		if ( strEnableWbemDiscInDB.equals("enabled") == false )
		{
			debugOutput.fine( "\n********************************************************\n" +
						"WbemHPVMAssociationHandle.areAllPreconditionsMet()\n" +
						"reason = WBEM is not enabled globally.\n\t" +
							"node name   = "+node.getDeviceNameStandard()+"\n\t" +
							"node IP     = "+node.getWorkingAddress()+"\n\t" +
							"node DB key = "+node.getDeviceKey()+"\n\t" +
							"node UID    = "+node.getUniqueIdentifier()+"\n" +
						"********************************************************");
			return false;
		}

		// The node must support WBEM
		if ( node.getIsProtocolSupported(MgmtProtoType_t.WBEM_PROTO) == false )
		{
			debugOutput.fine( "\n********************************************************\n" +
						"WbemHPVMAssociationHandle.areAllPreconditionsMet()\n" +
						"reason = The following node does not support WBEM.\n\t" +
							"node name   = "+node.getDeviceNameStandard()+"\n\t" +
							"node IP     = "+node.getWorkingAddress()+"\n\t" +
							"node DB key = "+node.getDeviceKey()+"\n\t" +
							"node UID    = "+node.getUniqueIdentifier()+"\n" +
						"********************************************************");
			return false;
		}

		// The two nested tests pass a node holding either subtype: a node with only the host
		// subtype fails the outer test, passes the inner one and falls through; a node with
		// neither subtype returns false.
		if (node.getDeviceSubTypes().contains(NodeSubTypeMapper.HPVMGUEST_SUBTYPE.toString()) == false)
		{
			if (node.getDeviceSubTypes().contains(NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString()) == false)
			{
				debugOutput.fine( "\n********************************************************\n" +
						"WbemHPVMAssociationHandle.areAllPreconditionsMet()\n" +
						"reason = The following node is not HPVM guest or HPVM host.\n\t" +
							"node name   = "+node.getDeviceNameStandard()+"\n\t" +
							"node IP     = "+node.getWorkingAddress()+"\n\t" +
							"node DB key = "+node.getDeviceKey()+"\n\t" +
							"node UID    = "+node.getUniqueIdentifier()+"\n" +
						"********************************************************");
				return false;
			}
		}
		// removeHPVMSubType
		String strAttribValue = idInfo.getIdAttribute("removeHPVMSubType");
		// An absent attribute passes; only a value equal to "yes" in any case ("YES", "Yes")
		// fails, and any other value such as "no" passes.
		if ( strAttribValue != null)
		{
			if ( strAttribValue.compareToIgnoreCase("yes") == 0 )
			{
				debugOutput.fine( "\n********************************************************\n" +
						"WbemHPVMAssociationHandle.areAllPreconditionsMet()\n" +
						"reason = Not HPVM guest any longer since the node has \"removeHPVMSubType\" attribute defined:\n\t" +
							"node name   = "+node.getDeviceNameStandard()+"\n\t" +
							"node IP     = "+node.getWorkingAddress()+"\n\t" +
							"node DB key = "+node.getDeviceKey()+"\n\t" +
							"node UID    = "+node.getUniqueIdentifier()+"\n" +
						"********************************************************");
				return false;
			}
		}

		return true;
	}

	/**
	 * Reads the host's status through WBEM and stores it in the DB. A null host or a host without
	 * an MRO for the named profile ends the call with a warning and leaves the DB untouched. It
	 * runs once per call of associateHostToGuestsAlreadyIdentified and on each successful
	 * association in associateGuestToHost.
	 */
	private void updateHPVMStatus(MxNode hpvmHostNode)
	{
		if ( hpvmHostNode == null)
		{
			debugOutput.warning( "\n********************************************************\n" +
						"WbemHPVMAssociationHandle.updateHPVMStatus() - premature exit\n" +
						"reason = one of the REQUIRED parameters to this API is null.\n" +
						"********************************************************");
			return;
		}

		// 1. Use the MRO whose profile is "Virtual Machine-HPVM" to determine the current HPVM host status.
		CIMOMMRO mroHPVMHostNode = AssociationHandlerUtility.getMROWithThisProfile(hpvmHostNode, "Virtual Machine-HPVM");
		if ( mroHPVMHostNode == null )
		{
			debugOutput.warning( "\n********************************************************\n" +
						"WbemHPVMAssociationHandle.updateHPVMStatus() - premature exit\n" +
						"reason = no MRO instance found in this HPVM host node with \"Virtual Machine-HPVM\" profile\n" +
						"	HPVM host node name      = "+hpvmHostNode.getDeviceNameStandard()+"\n" +
						"	HPVM host node IP        = "+hpvmHostNode.getWorkingAddress()+"\n" +
						"	HPVM host node DB key    = "+hpvmHostNode.getDeviceKey()+"\n" +
						"	HPVM host node UID       = "+hpvmHostNode.getUniqueIdentifier()+"\n" +
						"********************************************************");
			return;
		}

		// The status is normalized from both the node and its MRO; a null result means no mapping
		// was found, and then only the log line below is written.
		String strTargetStatus = MxStatusMapping.getNormalizedStatus(hpvmHostNode, mroHPVMHostNode);

		// If normalized status were found, then update the node's status attribute in DB
		if ( strTargetStatus != null )
		{
			MxStatusMapping.updateDatabaseStatus(strTargetStatus, hpvmHostNode);
		}
		debugOutput.fine( "\n********************************************************\n" +
						"WbemHPVMAssociationHandle.updateHPVMStatus()\n" +
						"reason = the following is HPVM host status via WBEM:\n" +
						"	HPVM host status\t      = " + strTargetStatus + "\n" +
						"	HPVM host node name      = "+hpvmHostNode.getDeviceNameStandard()+"\n" +
						"	HPVM host node IP        = "+hpvmHostNode.getWorkingAddress()+"\n" +
						"	HPVM host node DB key    = "+hpvmHostNode.getDeviceKey()+"\n" +
						"	HPVM host node UID       = "+hpvmHostNode.getUniqueIdentifier()+"\n" +
						"********************************************************");
	}

	/**
	 * Collects guest UIDs from the host's client attributes whose name contains
	 * HPVM_GUEST_UUID_FROM_HOST_ in any case and at any position. The result is never null. For
	 * example, attributes {HPVM_GUEST_UUID_FROM_HOST_A = "A", Other = "x",
	 * HPVM_GUEST_UUID_FROM_HOST_B = ""} give ["A"]. Only values are collected, not the suffix of
	 * the name.
	 */
	private Vector getAllCurrentHPVMGuestUIDsFromHost(MxNode hpvmHostNode)
	{
		Vector vHPVMGuestUIDs = new Vector();
		if ( hpvmHostNode == null)
		{
			debugOutput.warning( "\n********************************************************\n" +
						"WbemHPVMAssociationHandle.getAllCurrentHPVMGuestUIDsFromHost() - premature exit\n" +
						"reason = one of the REQUIRED parameters to this API is null.\n" +
						"********************************************************");
			return vHPVMGuestUIDs;
		}

		MxNameValuePair[] mxNameValuePair = hpvmHostNode.getClientAttributes();
		// The attribute array is used without a null check; an empty array gives an empty result,
		// which removeAnyFormerHPVMGuests takes as nothing reported and so removes nothing.
		if (mxNameValuePair.length == 0)
		{
			debugOutput.fine( "\n********************************************************\n" +
						"WbemHPVMAssociationHandle.getAllCurrentHPVMGuestUIDsFromHost() - info\n" +
						"reason = This HPVM host did not any guest UUID discovered.\n" +
						"         Hence, will not remove any existing HPVM guest associations\n" +
						"         because the HPVM WBEM provider may be down.\n" +
						"	HPVM host name = " + hpvmHostNode.getDeviceNameStandard() + "\n" +
						"	HPVM host IP   = " + hpvmHostNode.getWorkingAddress() + "\n" +
						"	HPVM DB Key    = " + hpvmHostNode.getDeviceKey() + "\n" +
						"	HPVM node UID  = " + hpvmHostNode.getUniqueIdentifier() + "\n" +
						"********************************************************");
			return vHPVMGuestUIDs;
		}

		for (int i = 0; i < mxNameValuePair.length; i++)
		{
			String strName = mxNameValuePair[i].getName();
			if ( strName != null && (strName.toUpperCase().indexOf("HPVM_GUEST_UUID_FROM_HOST_") != -1) )
			{
				String strClientUIDAttrib = mxNameValuePair[i].getValue();
				// Null and empty values are skipped, so a host attribute without a value never
				// counts as a reported guest.
				if ( strClientUIDAttrib == null || strClientUIDAttrib.compareTo("") == 0 )
				{
					continue;
				}
				vHPVMGuestUIDs.addElement(strClientUIDAttrib);
			}
		}
		return vHPVMGuestUIDs;
	}

	/**
	 * Returns the device keys of nodes linked to the host by this association type, read fresh
	 * from the relationship manager. Associations of other types are filtered out, and the result
	 * is empty rather than null when there are none.
	 */
	private Vector getAllExistingHPVMGuestsDevKeys(MxNode hpvmHostNode)
	{
		Vector vHPVMGuestDevKeys = new Vector();
		if ( hpvmHostNode == null)
		{
			debugOutput.warning( "\n********************************************************\n" +
						"WbemHPVMAssociationHandle.getAllExistingHPVMGuests() - premature exit\n" +
						"reason = one of the REQUIRED parameters to this API is null.\n" +
						"********************************************************");
			return vHPVMGuestDevKeys;
		}

		int hpvmHostNodeDevKey = hpvmHostNode.getDeviceKey();
		// The false flag is passed through to the relationship manager as it stands; the result is
		// used without a null check.
		Vector vectorAssociatedNodes = myNodeRelationshipManager.getDevicesThatHaveAssociations( hpvmHostNodeDevKey, false );
		if ( vectorAssociatedNodes.size() <= 0 )
		{
			debugOutput.warning( "\n********************************************************\n" +
					"AssociationHandlerUtility.getAllExistingHPVMGuests() - info\n" +
					"reason  = cannot get any associated nodes' DB keys from the HPVM host node.\n" +
					"	HPVM host name = " + hpvmHostNode.getDeviceNameStandard() + "\n" +
					"	HPVM host IP   = " + hpvmHostNode.getWorkingAddress() + "\n" +
					"	HPVM DB Key    = " + hpvmHostNode.getDeviceKey() + "\n" +
					"	HPVM node UID  = " + hpvmHostNode.getUniqueIdentifier() + "\n" +
					"********************************************************");
			return vHPVMGuestDevKeys;
		}

		for (int i = 0; i < vectorAssociatedNodes.size(); i++)
		{
			DeviceAssociationObject daoMember = (DeviceAssociationObject) vectorAssociatedNodes.elementAt(i);
			String strAssocType = daoMember.getAssociationType();
			if ( (strAssocType != null) && (strAssocType.compareToIgnoreCase(HPVM_GUEST_TO_HPVM_HOST_ASSOCIATION_TYPE) == 0) )
			{
				// Elements must unbox to Integer, because removeAnyFormerHPVMGuests casts each one
				// back with (Integer).
				vHPVMGuestDevKeys.addElement( daoMember.getDeviceKey() );
			}
		}
		return vHPVMGuestDevKeys;
	}

	/*===========================================================================
	removeAnyFormerHPVMGuests() removes the HPVMGuestToHPVMHost association from each
	guest of the target HPVM host that is no longer reported as a guest by the host.
	===========================================================================*/
	private void removeAnyFormerHPVMGuests( MxNode hpvmHostNode, DeviceIdentificationData idInfo )
	{
		if ( (hpvmHostNode == null) || (idInfo == null) )
		{
			debugOutput.warning( "\n********************************************************\n" +
						"WbemHPVMAssociationHandle.removeAnyFormerHPVMGuests() - premature exit\n" +
						"reason = one of the REQUIRED parameters to this API is null.\n" +
						"********************************************************");
			return;
		}

		// An empty list stops here, so when the host reports no guest UIDs every stored guest
		// association is kept rather than wiped.
		Vector vCurrentDiscoveredHPVMGuestUIDs = getAllCurrentHPVMGuestUIDsFromHost( hpvmHostNode );
		if ( vCurrentDiscoveredHPVMGuestUIDs.isEmpty() || (vCurrentDiscoveredHPVMGuestUIDs.size() == 0) )
		{
			debugOutput.fine( "\n********************************************************\n" +
						"WbemHPVMAssociationHandle.removeAnyFormerHPVMGuests() - info\n" +
						"reason = This HPVM host did not any guest UUID discovered.\n" +
						"         Hence, will not remove any existing HPVM guest associations\n" +
						"         because the HPVM WBEM provider may be down.\n" +
						"	HPVM host name = " + hpvmHostNode.getDeviceNameStandard() + "\n" +
						"	HPVM host IP   = " + hpvmHostNode.getWorkingAddress() + "\n" +
						"	HPVM DB Key    = " + hpvmHostNode.getDeviceKey() + "\n" +
						"	HPVM node UID  = " + hpvmHostNode.getUniqueIdentifier() + "\n" +
						"********************************************************");
			return;
		}

		// These are the associations stored before this pass, so guests linked later in the same
		// identification are not yet in this list.
		Vector vExistingHPVMGuestsDevKeysToThisHost = getAllExistingHPVMGuestsDevKeys( hpvmHostNode );
		if (vExistingHPVMGuestsDevKeysToThisHost.isEmpty() || (vExistingHPVMGuestsDevKeysToThisHost.size() == 0))
		{
			debugOutput.fine( "\n********************************************************\n" +
						"WbemHPVMAssociationHandle.removeAnyFormerHPVMGuests() - info\n" +
						"reason = This HPVM host did not any existing guest associated in DB.\n" +
						"	HPVM host name = " + hpvmHostNode.getDeviceNameStandard() + "\n" +
						"	HPVM host IP   = " + hpvmHostNode.getWorkingAddress() + "\n" +
						"	HPVM DB Key    = " + hpvmHostNode.getDeviceKey() + "\n" +
						"	HPVM node UID  = " + hpvmHostNode.getUniqueIdentifier() + "\n" +
						"********************************************************");
			return;
		}

		// Each stored guest is compared, ignoring case, with the UIDs the host now reports. For
		// example, stored guests with UIDs "A1" and "B2" against the report ["a1"]: A1 matches and
		// stays, and B2 has its association removed.
		for (int i = 0; i < vExistingHPVMGuestsDevKeysToThisHost.size(); i++)
		{
			// Convert the element to DeviceKey
			int nDevKeyForNodeToCheck = -1;
			try
			{
				Object objDevKeyForNodeToCheck = vExistingHPVMGuestsDevKeysToThisHost.elementAt(i);
				// Elements come from getAllExistingHPVMGuestsDevKeys, which stores device keys, so
				// the Integer cast matches what that method adds.
				nDevKeyForNodeToCheck = ((Integer)objDevKeyForNodeToCheck).intValue();
			}
			catch (NumberFormatException ex)
			{
				continue;
			}

			// - Get the MxNode for this device with the DeviceKey
			MxNode nodeToCheck = AssociationHandlerUtility.getNodeInDBByDeviceKey(nDevKeyForNodeToCheck, true);
			if (nodeToCheck != null)
			{
				// - Get the UID of this HPVM guest
				String strHPVMGuestUIDToCheck = nodeToCheck.getUniqueIdentifier();
				// A guest without a UID cannot be compared with the report, so it is kept rather
				// than removed.
				if ( strHPVMGuestUIDToCheck == null || strHPVMGuestUIDToCheck.compareTo("") == 0 )
				{
					continue;
				}
				boolean bFound = false;

				// - search for this UID in the list retrieved from the host
				for (int j = 0; j < vCurrentDiscoveredHPVMGuestUIDs.size(); j++)
				{
					String strOneDiscoveredHPVMGuestUID = (String)vCurrentDiscoveredHPVMGuestUIDs.elementAt(j);
					if (strHPVMGuestUIDToCheck.compareToIgnoreCase( strOneDiscoveredHPVMGuestUID ) == 0)
					{
						// - if this UID still exists on the host as hpvm client UUID attribute value, do nothing for this existing HPVM guest
						bFound = true;
						break;
					}
				} // for (int j = 0
				if (bFound == false)
				{
					// - if this UID is not discovered as a guest UUID in this iteration of discovery, then eliminate this former HPVM guest from the HPVM host
					debugOutput.fine( "\n********************************************************\n" +
								"WbemHPVMAssociationHandle.removeAnyFormerHPVMGuests() - info\n" +
								"reason = This HPVM host no longer hosting this node as its HPVM guest.\n" +
								"         Hence, will delete the association of this node to the HPVM host.\n" +
								"	HPVM host name            = " + hpvmHostNode.getDeviceNameStandard() + "\n" +
								"	HPVM host IP              = " + hpvmHostNode.getWorkingAddress() + "\n" +
								"	HPVM DB Key               = " + hpvmHostNode.getDeviceKey() + "\n" +
								"	HPVM host UID             = " + hpvmHostNode.getUniqueIdentifier() + "\n" +
								"	Former HPVM guest name    = " + nodeToCheck.getDeviceNameStandard() + "\n" +
								"	Former HPVM guest IP      = " + nodeToCheck.getWorkingAddress() + "\n" +
								"	Former HPVM guest DB Key  = " + nodeToCheck.getDeviceKey() + "\n" +
								"	Former HPVM guest UID     = " + nodeToCheck.getUniqueIdentifier() + "\n" +
								"********************************************************");
					// The cleanup runs on the former guest, not on the host, and also clears
					// container entries and orphans of this type.
					cleanUpAssociationDataForThisNodeAndAnyOrphan(nodeToCheck, idInfo);
				}
			} // if (nodeToCheck != null)
		} // for (int i = 0
		return;
	}

	/*===========================================================================
	associateHostToGuestsAlreadyIdentified() associates this HPVM host to the guests that
	are already in DB. The guest UUIDs reported by the host are stored as
	"HPVM_GUEST_UUID_FROM_HOST_#" client attributes on the host, where # = actual guest UUID.
	Each such guest found in DB is associated to the host and the attribute is removed.
	===========================================================================*/
	private void associateHostToGuestsAlreadyIdentified(MxNode hpvmHostNode, DeviceIdentificationData idInfo)
	{
		// Returns before any pruning, association or save when either argument is null.
		if ( (hpvmHostNode == null) || (idInfo == null) )
		{
			debugOutput.warning( "\n********************************************************\n" +
						"WbemHPVMAssociationHandle.associateHostToGuestsAlreadyIdentified() - premature exit\n" +
						"reason = one of the REQUIRED parameters to this API is null.\n" +
						"********************************************************");
			return;
		}

		// The currently discovered guest UUIDs are definitive for this host, so drop the
		// associations of guests which aren't reported any longer.
		removeAnyFormerHPVMGuests(hpvmHostNode, idInfo);

		// The attributes are read only after pruning; that pass compared stored guests with these
		// same attributes.
		MxNameValuePair[] mxNameValuePair = hpvmHostNode.getClientAttributes();
		// Returning here also skips the refresh of myNodeRelationships and the host save at the
		// end of the method.
		if (mxNameValuePair.length == 0)
		{
			debugOutput.warning( "\n********************************************************\n" +
						"WbemHPVMAssociationHandle.associateHostToGuestsAlreadyIdentified() - premature exit\n" +
						"reason = this hpvm host node does not have any client attributes defined.\n" +
						"	HPVM host node name      = " + hpvmHostNode.getDeviceNameStandard() + "\n" +
						"	HPVM host node IP        = " + hpvmHostNode.getWorkingAddress() + "\n" +
						"	HPVM host node DB key    = " + hpvmHostNode.getDeviceKey() + "\n" +
						"	HPVM host node UID       = " + hpvmHostNode.getUniqueIdentifier() + "\n" +
						"********************************************************");
			return;
		}

		// bFirstTime is also the success flag: it turns false only after the first successful
		// association, which then triggers a single status update and, after the loop, a single
		// save of the host.
		boolean bFirstTime = true;
		String strClientUIDAttrib = null;
		for (int i = 0; i < mxNameValuePair.length; i++)
		{
			String strName = mxNameValuePair[i].getName();
			if ( strName != null && (strName.toUpperCase().indexOf( "HPVM_GUEST_UUID_FROM_HOST_" ) != -1) )
			{
				// Reset for each attribute so the exception log below shows the value that was
				// being processed, or null.
				strClientUIDAttrib = null;
				try
				{
					strClientUIDAttrib = mxNameValuePair[i].getValue();
					// Only null is skipped here; an empty value goes on to the lookup, which then
					// either finds no node or throws.
					if ( strClientUIDAttrib == null ) continue;

					// A guest that is not found, or not in the DB, is skipped, and its attribute
					// stays on the host, so a later pass can link it once the guest is stored.
					MxNode hpvmGuestNode = MxNodeController.getDefaultControllerNoEx().getNodeByNormUniqueIDENT( strClientUIDAttrib );
					if ( (hpvmGuestNode == null) || (hpvmGuestNode.isDeviceInDB() == false) )
					{
						debugOutput.warning( "\n********************************************************\n" +
									"WbemHPVMAssociationHandle.associateHostToGuestsAlreadyIdentified() - continue\n" +
									"reason = hpvm guest is either not found in DB using the guest's UID\n" +
									"         or it is found but is slated for deletion.\n" +
									"	HPVM host node name      = "+hpvmHostNode.getDeviceNameStandard()+"\n" +
									"	HPVM host node IP        = "+hpvmHostNode.getWorkingAddress()+"\n" +
									"	HPVM host node DB key    = "+hpvmHostNode.getDeviceKey()+"\n" +
									"	HPVM host node UID       = "+hpvmHostNode.getUniqueIdentifier()+"\n" +
									"	UID used to find guest   = " + strClientUIDAttrib + "\n" +
									"********************************************************");
						continue;
					}

					// At this point, we have the HPVM guest node in DB.
					// Setting up the association from the host's side now.

					boolean bAbleToSetup = AssociationHandlerUtility.setupTheAssociation( hpvmHostNode, myNodeRelationships,
					                                                                      hpvmGuestNode, null,
					                                                                      myNodeRelationshipManager,
					                                                                      HPVM_GUEST_TO_HPVM_HOST_ASSOCIATION_TYPE, true);
					if (bAbleToSetup == false)
					{
						debugOutput.warning( "\n********************************************************\n" +
									"WbemHPVMAssociationHandle.associateHostToGuestsAlreadyIdentified() - continue\n" +
									"reason = setting up the association failed for vPar host member to complex\n" +
									"	HPVM host node name      = " + hpvmHostNode.getDeviceNameStandard() + "\n" +
									"	HPVM host node IP        = " + hpvmHostNode.getWorkingAddress() + "\n" +
									"	HPVM host node DB key    = " + hpvmHostNode.getDeviceKey() + "\n" +
									"	HPVM host node UID       = " + hpvmHostNode.getUniqueIdentifier() + "\n" +
									"	HPVM guest node name     = " + hpvmGuestNode.getDeviceNameStandard() + "\n" +
									"	HPVM guest node IP       = " + hpvmGuestNode.getWorkingAddress() + "\n" +
									"	HPVM guest node DB key   = " + hpvmGuestNode.getDeviceKey() + "\n" +
									"	HPVM guest node UID      = " + hpvmGuestNode.getUniqueIdentifier() + "\n" +
									"********************************************************");
					}
					else
					{
						// Runs only after a successful setup, so a failed association is never
						// added to the UI tree.
						AssociationHandlerUtility.updateAssociationUITree( hpvmHostNode, hpvmGuestNode, myNodeRelationshipManager );

						// Update the HPVM host's status via WBEM once
						if (bFirstTime == true)
						{
							bFirstTime = false;
							// Runs at most once per call, however many guests are linked, so WBEM
							// is queried for the host status only once.
							updateHPVMStatus(hpvmHostNode);
						}

						// Removed only after a successful association; this removal becomes
						// persistent only through the updateNodeToDB call below.
						hpvmHostNode.removeClientAttribute(strName);
					}
				}
				catch (MxUndefinedNodeException ex)
				{
					debugOutput.exception( "\n********************************************************\n" +
							"WbemHPVMAssociationHandle.associateHostToGuestsAlreadyIdentified() - MxUndefinedNodeException - continue\n" +
							"reason  = cannot get the HPVM guest node using UniqueID\n" +
							"	HPVM host node name      = " + hpvmHostNode.getDeviceNameStandard() + "\n" +
							"	HPVM host node IP        = " + hpvmHostNode.getWorkingAddress() + "\n" +
							"	HPVM host node DB key    = " + hpvmHostNode.getDeviceKey() + "\n" +
							"	HPVM host node UID       = " + hpvmHostNode.getUniqueIdentifier() + "\n" +
							"	UID used to find guest   = " + strClientUIDAttrib + "\n" +
							"********************************************************");
				}
			}
		}

		// Re-retrieve the host's relationships.
		myNodeRelationships = myNodeRelationshipManager.getNodeAssociations(hpvmHostNode.getDeviceKey(), true);

		// Save the host once if any guest was associated to it.
		if (bFirstTime == false)
		{
			// Skipped when no guest was associated; the host is then not saved, and all its
			// attributes remain as they were.
			AssociationHandlerUtility.updateNodeToDB(hpvmHostNode);
		}
	}

	/**
	 * Returns the stored form of a discovered guest. If the guest already exists in the DB, that
	 * stored node receives the discovered client attributes, the "Server" type and the guest
	 * subtype, and is then updated. Otherwise the discovered node is added. For example, a
	 * discovered guest whose UID is already stored under key 42 comes back as node 42, updated. A
	 * null result from the helpers is passed on, and the caller takes it as failure.
	 */
	private MxNode updateThisHPVMGuestNodeInfo(MxNode hpvmGuestNode, MxNode nodeInDB)
	{
		if ( hpvmGuestNode == null )
		{
			debugOutput.warning( "\n********************************************************\n" +
						"WbemHPVMAssociationHandle.updateThisHPVMGuestNodeInfo() - premature exit\n" +
						"reason = one of the REQUIRED parameters to this API is null.\n" +
						"********************************************************");
			return null;
		}

		// The stored node takes over so that its DB key and existing data are kept, instead of
		// inserting a duplicate with the same UID.
		if (nodeInDB != null)
		{
			// Node exists in DB using UID
			// Copy over clientattributes and mark this node is valid for modification into the database

			// 1. Copy over the client attributes from the one returned in discovery into the
			//    	existing node existing in DB
			MxClientAttributesMap clientAttribMap = hpvmGuestNode.getClientAttributesMap();
			if (clientAttribMap != null)
			{
				// A null map from discovery leaves the stored node's attributes as they are.
				nodeInDB.setClientAttributesMap( clientAttribMap );
			}

			// 2. Set the device type to server.
			nodeInDB.setDeviceType("Server");

			// HPVM Guest's device subtype has to be "HPVM guest"
			nodeInDB.addDeviceSubType( NodeSubTypeMapper.HPVMGUEST_SUBTYPE.toString() );

			// Need to make this nodeInDB replace hpvmGuestNode.
			hpvmGuestNode = nodeInDB;
		}

		// If the node wasn't in DB, add it into DB; otherwise update it.
		if (nodeInDB == null)
		{
			// A new guest is added as discovery built it; the type and subtype above are set only
			// on nodes that already exist.
			hpvmGuestNode = AssociationHandlerUtility.addNodeToDBWithUID( hpvmGuestNode );
		}
		else
		{
			hpvmGuestNode = AssociationHandlerUtility.updateNodeToDBWithUID( hpvmGuestNode );
		}
		return hpvmGuestNode;
	}

	/* ===================================================================================================
	associateToAllGuestsDefinedInThisHost() adds or updates in DB every HPVM guest that the discovery
	returned for this host and associates it to the host.
	==================================================================================================== */
	private void associateToAllGuestsDefinedInThisHost(MxNode hpvmHostNode, DeviceIdentificationData idInfo)
	{
		// myNodeRelationships must be set because each guest is linked through the host's cached
		// relationships.
		if ( (hpvmHostNode == null) || (idInfo == null) || (myNodeRelationships == null) )
		{
			debugOutput.warning( "\n********************************************************\n" +
						"WbemHPVMAssociationHandler.associateToAllGuestsDefinedInThisHost() - premature exit\n" +
						"reason = one of the REQUIRED parameters to this API is null.\n" +
						"********************************************************");
			return;
		}

		// Guests come from the "hpvmguest" list that discovery attached to idInfo; a missing or
		// empty list means no guests were returned, so nothing is added.
		ArrayList<MxNode> hpvmGuestsNodeList = idInfo.getListOfNodesByType("hpvmguest");
		if ( (hpvmGuestsNodeList == null) || hpvmGuestsNodeList.isEmpty() )
		{
			debugOutput.fine( "\n********************************************************\n" +
						"WbemHPVMAssociationHandler.associateToAllGuestsDefinedInThisHost() - exiting\n" +
						"reason = There are no HPVM guests waiting to be identified (horizontal discovery) since\n" +
						"         the DeviceIdentificationData instance does not have \"hpvmguest\" attribute defined:\n"+
						"	HPVM host name   = "+hpvmHostNode.getDeviceNameStandard()+"\n" +
						"	HPVM host DB key = "+hpvmHostNode.getDeviceKey()+"\n" +
						"	HPVM host IP     = "+hpvmHostNode.getWorkingAddress()+"\n" +
						"	HPVM host UID    = "+hpvmHostNode.getUniqueIdentifier()+"\n" +
						"********************************************************");
			return;
		}

		MxNode oneHPVMGuestNode = null;
		for (int i = 0; i < hpvmGuestsNodeList.size(); i++)
		{
			try
			{
				oneHPVMGuestNode = hpvmGuestsNodeList.get(i);
			}
			catch (IndexOutOfBoundsException ex)
			{
				debugOutput.exception( "\n********************************************************\n" +
							"WbemHPVMAssociationHandler.associateToAllGuestsDefinedInThisHost() - IndexOutOfBoundsException\n" +
							"reason = can no longer find anymore HPVM guest waiting to be identified (horizontal discovery)\n" +
							"	HPVM host name   = "+hpvmHostNode.getDeviceNameStandard()+"\n" +
							"	HPVM host DB key = "+hpvmHostNode.getDeviceKey()+"\n" +
							"	HPVM host IP     = "+hpvmHostNode.getWorkingAddress()+"\n" +
							"	HPVM host UID    = "+hpvmHostNode.getUniqueIdentifier()+"\n" +
							"********************************************************");
				return;
			}

			// The UID is the key for the DB lookup and for the stored guest, so guests without one
			// are skipped.
			if ( (oneHPVMGuestNode == null) || (oneHPVMGuestNode.getUniqueIdentifier() == null) )
			{
				continue;
			}

			// Given the guest node UID, use it to see if the node exists in DB.
			//      If node is found, then update the node info using the node details returned in this discovery.
			MxNode nodeInDB = AssociationHandlerUtility.isTargetNodeExistsInDBByUID(oneHPVMGuestNode.getUniqueIdentifier(), true);

			// Captured before the update call because oneHPVMGuestNode is replaced by its return
			// value, which may be null, and the warning still needs the discovered values.
			String debugStr1 = oneHPVMGuestNode.getDeviceNameStandard();
			String debugStr2 = oneHPVMGuestNode.getWorkingAddress();
			String debugStr3 = String.valueOf(oneHPVMGuestNode.getDeviceKey());
			String debugStr4 = oneHPVMGuestNode.getUniqueIdentifier();

			// From here on the variable holds the stored node, so the association below uses its
			// DB key.
			oneHPVMGuestNode = updateThisHPVMGuestNodeInfo( oneHPVMGuestNode, nodeInDB );
			if (oneHPVMGuestNode == null)
			{
				debugOutput.warning( "\n********************************************************\n" +
								"WbemHPVMAssociationHandler.associateToAllGuestsDefinedInThisHost() - continue\n" +
								"reason = the following  HPVM guest node cannot be modified or add into DB\n" +
								"         for horizontal discovery\n" +
								"	HPVM guest name    = "+debugStr1+"\n" +
								"	HPVM guest IP      = "+debugStr2+"\n" +
								"	HPVM guest DB key  = "+debugStr3+"\n" +
								"	HPVM guest UID     = "+debugStr4+"\n" +
								"	HPVM host name     = "+hpvmHostNode.getDeviceNameStandard()+"\n" +
								"	HPVM host DB key   = "+hpvmHostNode.getDeviceKey()+"\n" +
								"	HPVM host IP       = "+hpvmHostNode.getWorkingAddress()+"\n" +
								"	HPVM host UID      = "+hpvmHostNode.getUniqueIdentifier()+"\n" +
								"********************************************************");
				continue;
			}

			// Set up from the host side with the host's cached relationships; each guest is
			// handled on its own, so one failure does not stop the rest.
			boolean bAbleToSetup = AssociationHandlerUtility.setupTheAssociation( hpvmHostNode, myNodeRelationships,
			                                                                      oneHPVMGuestNode, null,
			                                                                      myNodeRelationshipManager,
			                                                                      HPVM_GUEST_TO_HPVM_HOST_ASSOCIATION_TYPE, true);
			if (bAbleToSetup == false)
			{
				debugOutput.warning( "\n********************************************************\n" +
							"WbemHPVMAssociationHandler.associateToAllGuestsDefinedInThisHost() - continue\n" +
							"reason = setting up the association failed for this HPVM guest node to its\n" +
							"         host for horizontal disovery.\n" +
							"	HPVM host node name      = " + hpvmHostNode.getDeviceNameStandard() + "\n" +
							"	HPVM host node IP        = " + hpvmHostNode.getWorkingAddress() + "\n" +
							"	HPVM host node DB key    = " + hpvmHostNode.getDeviceKey() + "\n" +
							"	HPVM host node UID       = " + hpvmHostNode.getUniqueIdentifier() + "\n" +
							"	HPVM guest node name     = " + oneHPVMGuestNode.getDeviceNameStandard() + "\n" +
							"	HPVM guest node IP       = " + oneHPVMGuestNode.getWorkingAddress() + "\n" +
							"	HPVM guest node DB key   = " + oneHPVMGuestNode.getDeviceKey() + "\n" +
							"	HPVM guest node UID      = " + oneHPVMGuestNode.getUniqueIdentifier() + "\n" +
							"********************************************************");
			}
			else
			{
				AssociationHandlerUtility.updateAssociationUITree( hpvmHostNode, oneHPVMGuestNode, myNodeRelationshipManager );
			}
		}
	}

	/******************************************************************************
	Check to see if the passed-in possible IP address string has the format of
	an IP address string.

	Returns true if strPossibleIPAddress is in IP address format; else false.
	******************************************************************************/
	private boolean isInIPAddressFormat( String strPossibleIPAddress )
	{
		if (strPossibleIPAddress == null)
		{
			debugOutput.warning( "\n********************************************************\n" +
						"WbemHPVMAssociationHandle.isInIPAddressFormat() - premature exit\n" +
						"reason = one of the REQUIRED parameters to this API is null.\n" +
						"********************************************************");
			return false;
		}

		// The text between dots is gathered here, with dots removed, and nLastDotIdx marks where
		// the current segment starts.
		String strDataWithNoDotChars = "";
		int 	nNumberOfDotChars = 0;
		int 	nLastDotIdx = 0;

		// Only segments that end with a dot are appended, so the text after the last dot is not
		// collected.
		for ( int i=0; i<strPossibleIPAddress.length(); i++ )
		{
			if (strPossibleIPAddress.charAt(i) == '.')
			{
				strDataWithNoDotChars += strPossibleIPAddress.substring( nLastDotIdx, i );
				nLastDotIdx = i+1;
				nNumberOfDotChars++;
			}
		}
		// One to three dots are accepted; "10" (no dot) and "1.2.3.4.5" (four dots) both fail
		// here.
		if ( (nNumberOfDotChars == 0) || (nNumberOfDotChars > 3) )
		{
			return false;
		}

		// Mark every non-numeric char with '?'.
		strDataWithNoDotChars = strDataWithNoDotChars.replaceAll("[^0-9]", "?");

		// If this IP address were in IP address format, then the strDataWithNoDotChars will have only
		// the numeric chars.  As such, it will not have any occurence of '?'.
		if (strDataWithNoDotChars.indexOf('?') == -1)
		{
			return true;
		}
		return false;
	}

	/* ===================================================================================================
	associateGuestToHost() associates this HPVM guest to its host by finding the host's DeviceKey from
	this HPVM guest's UniqueID, or else the host node from the guest's "HPVMHost_IP" attribute.
	==================================================================================================== */
	private void associateGuestToHost(MxNode hpvmGuestNode, NodeAssociations hpvmGuestNodeAssocs)
	{
		// Selects the lookup path: false means the host is found by device key through the UID
		// attribute, true means it is found by IP through HPVMHost_IP.
		boolean bGotHostNodeByIP = false;
		if ( (hpvmGuestNode == null) || (hpvmGuestNodeAssocs == null) )
		{
			debugOutput.warning( "\n********************************************************\n" +
						"WbemHPVMAssociationHandle.associateGuestToHost() - premature exit\n" +
						"reason = one of the REQUIRED parameters to this API is null.\n" +
						"********************************************************");
			return;
		}

		// The UID builds the attribute name the host carries for this guest, so without a UID
		// neither path can run.
		String strGuestUniqueID = hpvmGuestNode.getUniqueIdentifier();
		if (strGuestUniqueID == null)
		{
			debugOutput.warning( "\n********************************************************\n" +
						"WbemHPVMAssociationHandle.associateGuestToHost() - premature exit\n" +
						"reason = This HPVM guest trying to find its host does not have UID\n" +
						"         defined. Hence, cannot get its host for association\n" +
						"	HPVM guest node name     = " + hpvmGuestNode.getDeviceNameStandard() + "\n" +
						"	HPVM guest node IP       = " + hpvmGuestNode.getWorkingAddress() + "\n" +
						"	HPVM guest node DB key   = " + hpvmGuestNode.getDeviceKey() + "\n" +
						"	HPVM guest node UID      = " + hpvmGuestNode.getUniqueIdentifier() + "\n" +
						"********************************************************");
			return;
		}
		// For a guest with UID "G1" the name is "HPVM_GUEST_UUID_FROM_HOST_G1", and its value must
		// also be "G1".
		String strAttribName = "HPVM_GUEST_UUID_FROM_HOST_" + strGuestUniqueID;

		String  strHostIPAddress = null;

		// Looks for stored nodes that carry this attribute and value; only an empty or null result
		// switches to the IP fallback.
		List nodeList = MxNodeController.getDefaultControllerNoEx().getListOfNodesThatHaveThisProperty(strAttribName, strGuestUniqueID);
		if ( (nodeList == null) || nodeList.isEmpty() )
		{
			debugOutput.warning( "\n********************************************************\n" +
						"WbemHPVMAssociationHandle.associateGuestToHost() - info\n" +
						"reason = Can not find any node in DB with the following client attribute\n" +
						"         to search for its HPVM host.\n" +
						"         But will try searching for the HPVM host using \"HPVMHost_IP\" attribute.\n" +
						"	HPVM guest node name     = " + hpvmGuestNode.getDeviceNameStandard() + "\n" +
						"	HPVM guest node IP       = " + hpvmGuestNode.getWorkingAddress() + "\n" +
						"	HPVM guest node DB key   = " + hpvmGuestNode.getDeviceKey() + "\n" +
						"	HPVM guest node UID      = " + hpvmGuestNode.getUniqueIdentifier() + "\n" +
						"	search by client name    = " + strAttribName + "\n" +
						"	search by client value   = " + strGuestUniqueID + "\n" +
						"********************************************************");

			// The fallback reads the host address from the guest's own HPVMHost_IP client
			// attribute.
			strHostIPAddress = hpvmGuestNode.getClientAttribute( "HPVMHost_IP" );
			// 1. If this attribute is not in IP address string format, then don't
			//    attempt to continue to query DB for the HPVM host's DeviceKey.
			// 2. However, strHostIPAddress here is not used to match the UID value stored as "HPVM_GUEST_UUID_FROM_HOST_<UID>"
			//    value in HPVM host's client attribute.
			if ( (strHostIPAddress == null) || (isInIPAddressFormat(strHostIPAddress) == false) )
			{
				// Both paths have failed here, so no association is attempted and the cached
				// relationships are not refreshed.
				debugOutput.warning( "\n********************************************************\n" +
						"WbemHPVMAssociationHandle.associateGuestToHost() - premature exit\n" +
						"reason = Can not find any node in DB with the following client attribute\n" +
						"         to search for its HPVM host\n" +
						"	HPVM guest node name     = " + hpvmGuestNode.getDeviceNameStandard() + "\n" +
						"	HPVM guest node IP       = " + hpvmGuestNode.getWorkingAddress() + "\n" +
						"	HPVM guest node DB key   = " + hpvmGuestNode.getDeviceKey() + "\n" +
						"	HPVM guest node UID      = " + hpvmGuestNode.getUniqueIdentifier() + "\n" +
						"	search by client name    = " + "HPVMHost_IP" + "\n" +
						"	search by client value   = " + strGuestUniqueID + "\n" +
						"********************************************************");
				return;
			}
			// From here on nodeList is not used; the host is looked up by strHostIPAddress
			// instead.
			bGotHostNodeByIP = true;
		}

		try
		{
			MxNode hpvmHostNode = null;
			if (bGotHostNodeByIP == false)
			{
				// Only the first matching node is used, and its string form is parsed as a decimal
				// device key.
				int nHostDeviceKey = Integer.parseInt(nodeList.get(0).toString());

				// get the MXNODE by device key
				hpvmHostNode = MxNodeController.getDefaultControllerNoEx().getNodeByKey(new MxCoreTransaction(), nHostDeviceKey, true);
			}
			else
			{
				// get the MXNODE by IP
				hpvmHostNode = MxNodeController.getDefaultControllerNoEx().getNodeByIPAddress(strHostIPAddress);
			}
			// A host that is missing or not in the DB ends the call, whichever path found it.
			if ( (hpvmHostNode == null) || (hpvmHostNode.isDeviceInDB() == false) )
			{
				debugOutput.warning( "\n********************************************************\n" +
						"WbemHPVMAssociationHandle.associateGuestToHost() - premature exit\n" +
						"reason = hpvm host is either not found in DB using the following client attribute(s)\n" +
						"         or it is found but is slated for deletion.\n" +
						"	HPVM guest node name     = " + hpvmGuestNode.getDeviceNameStandard() + "\n" +
						"	HPVM guest node IP       = " + hpvmGuestNode.getWorkingAddress() + "\n" +
						"	HPVM guest node DB key   = " + hpvmGuestNode.getDeviceKey() + "\n" +
						"	HPVM guest node UID      = " + hpvmGuestNode.getUniqueIdentifier() + "\n" +
						"	search by client name(s) = " + strAttribName + ",  HPVMHost_IP" + "\n" +
						"	search by client value   = " + strGuestUniqueID + "\n" +
						"********************************************************");
				return;
			}

			// Set up from the guest side: the host's relationships are null, the guest's
			// associations are passed, and the final flag is false, unlike the host-side calls.
			boolean bAbleToSetup = AssociationHandlerUtility.setupTheAssociation( hpvmHostNode, null,
			                                                                      hpvmGuestNode, hpvmGuestNodeAssocs,
			                                                                      myNodeRelationshipManager,
			                                                                      HPVM_GUEST_TO_HPVM_HOST_ASSOCIATION_TYPE, false);
			if (bAbleToSetup == false)
			{
				debugOutput.warning( "\n********************************************************\n" +
						"WbemHPVMAssociationHandle.associateGuestToHost() - premature exit\n" +
						"reason = setting up the association failed for vPar host member to complex\n" +
						"	HPVM host node name      = " + hpvmHostNode.getDeviceNameStandard() + "\n" +
						"	HPVM host node IP        = " + hpvmHostNode.getWorkingAddress() + "\n" +
						"	HPVM host node DB key    = " + hpvmHostNode.getDeviceKey() + "\n" +
						"	HPVM host node UID       = " + hpvmHostNode.getUniqueIdentifier() + "\n" +
						"	HPVM guest node name     = " + hpvmGuestNode.getDeviceNameStandard() + "\n" +
						"	HPVM guest node IP       = " + hpvmGuestNode.getWorkingAddress() + "\n" +
						"	HPVM guest node DB key   = " + hpvmGuestNode.getDeviceKey() + "\n" +
						"	HPVM guest node UID      = " + hpvmGuestNode.getUniqueIdentifier() + "\n" +
						"********************************************************");
				return;
			}

			// Runs only after a successful setup, the same as in the host-side loops.
			AssociationHandlerUtility.updateAssociationUITree( hpvmHostNode, hpvmGuestNode, myNodeRelationshipManager );

			// Update the HPVM host's status via WBEM
			updateHPVMStatus(hpvmHostNode);

			// The guest UUID attribute is no longer needed once the host was found by it.
			if (bGotHostNodeByIP == false)
			{
				// Only the UID path removes the attribute, because the IP path found the host
				// without it.
				hpvmHostNode.removeClientAttribute(strAttribName);
			}
			// The host is saved on both paths, which keeps the status update and any attribute
			// removal.
			AssociationHandlerUtility.updateNodeToDB( hpvmHostNode );
		}
		catch (MxUndefinedNodeException ex)
		{
			// Each of these catches logs and returns, so the refresh of myNodeRelationships after
			// the try block is skipped.
			debugOutput.warning( "\n********************************************************\n" +
					"WbemHPVMAssociationHandle.associateGuestToHost() - MxUndefinedNodeException\n" +
					"	HPVM guest node name     = " + hpvmGuestNode.getDeviceNameStandard() + "\n" +
					"	HPVM guest node IP       = " + hpvmGuestNode.getWorkingAddress() + "\n" +
					"	HPVM guest node DB key   = " + hpvmGuestNode.getDeviceKey() + "\n" +
					"	HPVM guest node UID      = " + hpvmGuestNode.getUniqueIdentifier() + "\n" +
					"********************************************************");
			return;
		}
		catch (MxNodeIsLockedException ex)
		{
			debugOutput.warning( "\n********************************************************\n" +
					"WbemHPVMAssociationHandle.associateGuestToHost() - MxNodeIsLockedException\n" +
					"	HPVM guest node name     = " + hpvmGuestNode.getDeviceNameStandard() + "\n" +
					"	HPVM guest node IP       = " + hpvmGuestNode.getWorkingAddress() + "\n" +
					"	HPVM guest node DB key   = " + hpvmGuestNode.getDeviceKey() + "\n" +
					"	HPVM guest node UID      = " + hpvmGuestNode.getUniqueIdentifier() + "\n" +
					"********************************************************");
			return;
		}
		catch (MxInvalidTransactionException ex)
		{
			debugOutput.warning( "\n********************************************************\n" +
					"WbemHPVMAssociationHandle.associateGuestToHost() - MxInvalidTransactionException\n" +
					"	HPVM guest node name     = " + hpvmGuestNode.getDeviceNameStandard() + "\n" +
					"	HPVM guest node IP       = " + hpvmGuestNode.getWorkingAddress() + "\n" +
					"	HPVM guest node DB key   = " + hpvmGuestNode.getDeviceKey() + "\n" +
					"	HPVM guest node UID      = " + hpvmGuestNode.getUniqueIdentifier() + "\n" +
					"********************************************************");
			return;
		}

		// Refresh the cached relationships of this guest.
		myNodeRelationships = myNodeRelationshipManager.getNodeAssociations(hpvmGuestNode.getDeviceKey(), true);
	}

	/**
	 * The host subtype is checked first, so a node with both subtypes is handled only as a host.
	 * Otherwise the preconditions guarantee the guest subtype, and the else branch handles the
	 * node as a guest.
	 */
	@Override
	public void getAssociationData(MxNode node, DeviceIdentificationData idInfo)
	{
		// If the preconditions are not met, clean up the association and return.
		if (areAllPreconditionsMet(node, idInfo) == false)
		{
			debugOutput.fine( "\n********************************************************\n" +
					"WbemHPVMAssociationHandle.getAssociationData()\n" +
					"reason = areAllPreconditionsMet() API return false\n" +
					"	node name      = "+node.getDeviceNameStandard()+"\n" +
					"	node IP        = "+node.getWorkingAddress()+"\n" +
					"	node DB key    = "+node.getDeviceKey()+"\n" +
					"	node UID       = "+node.getUniqueIdentifier()+"\n" +
					"********************************************************");
			// Clearing the associations on failure means a node that stopped being a guest or
			// host, or lost WBEM, does not keep a stale link.
			cleanUpAssociationDataForThisNodeAndAnyOrphan( node, idInfo );
			return;
		}

		if (node.getDeviceSubTypes().contains(NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString()) == true)
		{
			// Runs before the discovery-driven pass, so pruning and linking of stored guests
			// finish, and myNodeRelationships is refreshed, before the new guests are handled.
			associateHostToGuestsAlreadyIdentified( node, idInfo );

			// A missing setting defaults to "checked", and the compare ignores case; any other
			// value skips adding and updating the guests that discovery returned.
			if ( GlobalSettings.getProperty( "hpvmDisc_enabled_state",
			                                 "checked").equalsIgnoreCase("checked") )
			{
				associateToAllGuestsDefinedInThisHost( node, idInfo );
			}
		}
		// The subtype of this node must be HPVMGUEST_SUBTYPE. Let's find its HPVM host and
		//     associate this HPVM guest to this HPVM host.
		else
		{
			// The inherited cached relationships stand in for the guest's associations; if they
			// are null, associateGuestToHost logs a warning and returns.
			associateGuestToHost( node, myNodeRelationships );
		}
	}

	@Override
	public NodeAssociations loadAssociationDataFromDb(MxNode node)
	{
		// Loads only associations of this type for the node, through the shared relationship
		// manager.
		return AssociationHandlerUtility.loadAssociationDataFromDb(node, myNodeRelationshipManager, HPVM_GUEST_TO_HPVM_HOST_ASSOCIATION_TYPE);
	}

	@Override
	public void setAssociationType(String associationType)
	{
		//This is a stub for setting association type.
	}

	@Override
	public String getUIStringToDisplayInList(String associationType, String language)
	{
		//This is a stub for getting UI string during sorting
		return "";
	}

	@Override
	public boolean shouldBeInList(String associationType)
	{
		//This is a stub for checking whether this association type is used
		return true;
	}

	@Override
	public NodeAssociations buildContainerTree(NodeAssociations myAssoc, MxNode configNode, MxNode parentConfigNode)
	{
		// This is a stub for building container tree.
		return myAssoc;
	}
}
