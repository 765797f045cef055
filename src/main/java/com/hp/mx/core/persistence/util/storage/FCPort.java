/*
 * Wraps one CIM network port for display, in one of the roles given by the role constants. The
 * constructor captures the port type and first operational status, and fetches the node WWN for
 * the HBA role. For the storage and HBA roles it walks the port's SCSI protocol controllers to
 * build a list of StorageVolume wrappers, then sorts them by name. The storage role follows
 * controller-for-unit links, while the HBA role follows controller-accesses-unit links and also
 * records each volume's device number. Getters map link technology, port type and status to
 * resource keys and build a combined type string from a resource bundle.
 */
package com.hp.mx.core.persistence.util.storage;

import com.hp.mx.core.persistence.databean.CIM_LogicalPortGroup;
import com.hp.mx.core.persistence.databean.CIM_NetworkPort;
import com.hp.mx.core.persistence.databean.CIM_ProtocolControllerAccessesUnit;
import com.hp.mx.core.persistence.databean.CIM_ProtocolControllerForUnit;
import com.hp.mx.core.persistence.databean.CIM_SCSIProtocolController;
import com.hp.mx.core.persistence.databean.CIM_StorageVolume;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

public class FCPort {
	/**
	 * Role codes passed to the constructor; they choose which associations are followed and
	 * whether a node WWN is fetched.
	 */
	public static final int STORAGE = 0;
	public static final int SWITCH  = 1;
	public static final int HBA     = 2;

	private CIM_NetworkPort port;
	/**
	 * Filled only by the constructor and kept sorted by volume name, with null names last.
	 */
	private List storageVolumes = new ArrayList();
	// This is actually the cim_portinfo.portType
	private Short subtype = null;
	private Short operationalStatus = null;

	// This is the node WWN of the HBA
	private String nodeWWN = null;

    public FCPort( CIM_NetworkPort port, int portType ) {
        super();

		this.port = port;
		this.subtype = port.getPortType();

		Debug.trace("Creating new FC Port object...");
		Debug.trace("Port ELEMENT NAME = "+ port.getElementName());
		Debug.trace("Port NODE ID = "+ port.getNodeID());
		Debug.trace("Port LUID = "+ port.getNetworkPort_LUID());
		Debug.trace("subtype = "+ subtype);

		if (portType == FCPort.HBA)
			Debug.trace("port Type = HBA");
		else if (portType == FCPort.STORAGE)
			Debug.trace("port Type = STORAGE");
		else
			Debug.trace("port Type is INVALID = "+ portType);


		Short[] statuses = port.getOperationalStatus();
    	// A null array is replaced by an empty one so the length check below covers both cases.
    	if (statuses == null)
    		statuses = new Short[0];

		if (statuses.length < 1) {
			// getWWN only reads the port bean, so it can be called while the constructor is still
			// running.
			Debug.trace("Unable to obtain operational status for port [" + getWWN() + "]: " + statuses.length + " elements in status array, expected 1 - will set to UNKNOWN");
			operationalStatus = Common.STATUS_UNKNOWN;
		} else {
			operationalStatus = statuses[0];
		}

		// Only the HBA role fetches a node WWN; other roles leave nodeWWN null, and
		// fetchHBANodeWWN returns the empty string when it finds none.
		if (portType == HBA) {
			nodeWWN = this.fetchHBANodeWWN();	}

		// A switch-role port, or a port whose controller collection is null, gets no volumes and
		// keeps an empty list.
		if ( ((portType == STORAGE) || (portType == HBA)) && port.getSCSIProtocolControllers() != null ) {
			Debug.trace("num of SCSIProtocolControllers = " + port.getSCSIProtocolControllers().size());
			for (Iterator it = port.getSCSIProtocolControllers().iterator();it.hasNext();) {
				CIM_SCSIProtocolController controller = (CIM_SCSIProtocolController) it.next();
				Debug.trace("Controller ELEMENT NAME = "+ controller.getElementName());

				if (portType == STORAGE) {
					if (controller.getProtocolControllersForUnit() != null) {
						for (Iterator controllerForUnitIterator = controller.getProtocolControllersForUnit().iterator(); controllerForUnitIterator.hasNext();) {
							CIM_ProtocolControllerForUnit unit = (CIM_ProtocolControllerForUnit) controllerForUnitIterator.next();
							CIM_StorageVolume c_sv = unit.getDependent();
							// Links with no dependent volume are skipped.
							if (c_sv == null)
								continue;
							Debug.trace("storage volume (SV) = "+ c_sv.getElementName());
							StorageVolume sv = new StorageVolume( c_sv );
							storageVolumes.add( sv );
						}
					}
				}
				else if (portType == HBA) {
					if (controller.getControllerAccessesUnit() != null) {

						for (Iterator controllerForUnitIterator = controller.getControllerAccessesUnit().iterator(); controllerForUnitIterator.hasNext();) {
							CIM_ProtocolControllerAccessesUnit unit = (CIM_ProtocolControllerAccessesUnit) controllerForUnitIterator.next();

							// Links without a dependent volume are skipped, as on the storage path.
							if (unit.getDependent() != null) {
								CIM_StorageVolume c_sv = unit.getDependent();
								StorageVolume sv = new StorageVolume( c_sv );
								// Only the HBA path records the LUN device number taken from the
								// access link.
								sv.setDeviceNumber(unit.getDeviceNumber());
								Debug.trace("storage volume (HBA) = " + c_sv.getElementName());

								Debug.trace("LUN Number = " + unit.getDeviceNumber());
								storageVolumes.add( sv );
							}
						}
					}
				}
			}
		}

		//sort the storage volumes
		Collections.sort(storageVolumes, new Comparator () {
			// Orders by name with null names last, the reverse of the port ordering: "b", null,
			// "a" sorts to "a", "b", null.
			public int compare(Object o1, Object o2) {
			    StorageVolume sv1 = (StorageVolume) o1;
			    StorageVolume sv2 = (StorageVolume) o2;
			    if( (sv1.getName() == null) && (sv2.getName() == null) )
					return 0;
				if(sv1.getName() == null)
					return 1;
				if(sv2.getName() == null)
					return -1;
			    return sv1.getName().compareTo(sv2.getName());
			}
		});

    }

	/**
	 * Give access to the underlying data bean.
	 */
	 public CIM_NetworkPort getDataBean() {
		 return port;
	 }

	 public String getName() {
		return port.getElementName();
	 }

	 /**
	  * A null link technology falls back to the FC entry. A code with no table entry yields the
	  * literal key "unknown", which getPortTypeDisplayString treats as undefined.
	  */
	 public static String getTypeResourceKey( Short linkTech ) {
		 String key = null;
		 if ( linkTech == null ) {
			 // default to FC
			 return Common.linkTechnologies.getValue( Common.LINK_TECH_FC.shortValue() );
		 }
		 else {
			 key = Common.linkTechnologies.getValue( linkTech.shortValue() );
			 if ( key == null ) {
				 key = "unknown";
			 }
			 return key;
		 }
	 }

	 public String getTypeResourceKey() {
		Short linkTech = port.getLinkTechnology();
		return getTypeResourceKey( linkTech );
	 }

	  /**
	   * Uses table entry 0 when the port type is absent; otherwise it uses the static overload
	   * below, which substitutes "unknown" for a missing entry.
	   */
	  public String getSubTypeResourceKey() {
		if (subtype == null)
			 return Common.portTypes.getValue( 0 );
		else
			 return getSubTypeResourceKey( subtype.shortValue() );
	  }

	  public static String getSubTypeResourceKey( int id ) {
		  String key = Common.portTypes.getValue( id );
		  if ( key == null ) {
			  key = "unknown";
		  }
		  return key;
	  }

	 public String getWWN() {
		return Common.formatWWN( port.getPermanentAddress() );
	 }

	/**
	 * This method fetches the HBA's node wwn from the CIM_LogicalPortGroup field of the port.
	 */
    public String fetchHBANodeWWN() {
    		// Only the first logical port group is consulted. Its name counts as the node WWN only
    		// when its name format is "WWN"; every other case falls through to the empty string.
    		ArrayList logicalPortGroups = new ArrayList( port.getLogicalPortGroups() );

			if (logicalPortGroups.size() <= 0) {
				Debug.trace("Port " + this.getWWN() + " has no logical port groups!");
			}
			else {
				if (logicalPortGroups.size() > 1) {
					Debug.trace("Port " + this.getWWN() + " has multiple logical port groups! (Using first one)");
				}

    			CIM_LogicalPortGroup lpg = (CIM_LogicalPortGroup) logicalPortGroups.get(0);
    			if ("WWN".equals(lpg.getNameFormat())) {
    				return Common.formatWWN( lpg.getName() );
    			}
      	   }
     	   return "";
   		}

	public short getPortNumber() {
		// -1 stands for a port that reports no port number.
		if ( port.getPortNumber() == null ) {
			return -1;
		}
		else {
			return port.getPortNumber().shortValue();
		}
	}

	/**
	 * Returns the internal list itself, so callers see the sorted order and Controller can add its
	 * contents to its set.
	 */
	public Collection getStorageVolumes() {
		return this.storageVolumes;
	}

	public int getLUNCount() {
		return storageVolumes.size();
	}

	/**
	 * Get the nodeWWN of the HBA of this port
	 */
    public String getHBANodeWWN() {
		return this.nodeWWN;
   	}

	/**
	 * @return resource key for the operational status
     */
	 public String getOperationalStatusResourceKey(){
		if (operationalStatus == null)
			 return Common.operationalStatuses.getValue( 0 );
		else
			 return Common.operationalStatuses.getValue( operationalStatus.shortValue() );
	 }

	 /**
	  * @return HTML for the operational status
	  */
	public String getStatusHTML( String localizedStatus ){
		return Common.getWBEMStatusHTML( operationalStatus.intValue(), localizedStatus );
	}

	/**
	 * @return Short link technology
	 */
	 public Short getType(){
		return port.getLinkTechnology();
	 }

	 /**
	  * @return Short cim portType
	  */
	 public Short getSubtype(){
		return subtype;
	 }

	 public Short getOperationalStatus() {
		return operationalStatus;
	 }

	/**
	 * Both strings are looked up first, so the bundle must hold both keys even when one is later
	 * dropped. A part counts as defined only when its raw value exists and its key is not
	 * "unknown". Example: a known link technology with a null port type gives the type string
	 * alone, because subtypeDefined starts false.
	 */
	public String getPortTypeDisplayString(ResourceBundle resource) {
		String toDisplay;
		boolean typeDefined = (getType() != null);
		boolean subtypeDefined = (getSubtype() != null);
		String typeString = resource.getString(getTypeResourceKey());
		String subtypeString = resource.getString(getSubTypeResourceKey());
	
		typeDefined = typeDefined && !("unknown".equals(getTypeResourceKey()));
		subtypeDefined = subtypeDefined && !("unknown".equals(getSubTypeResourceKey()));
			
		// The two parts fill the bundle's "portTypeAndSubtype" pattern as arguments {0} and {1}.
		if (typeDefined && subtypeDefined)
			toDisplay = MessageFormat.format(resource.getString("portTypeAndSubtype"),
							new Object[] { typeString, subtypeString });
		else if (typeDefined)
			toDisplay = typeString;
		else if (subtypeDefined)
			toDisplay = subtypeString;
		else
			toDisplay = resource.getString("unknown");

		return toDisplay;
	 }

	 }
