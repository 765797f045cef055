/*
 * Holds one computer-system record for the persistence layer: two identifying Long columns plus a
 * generated LUID, descriptive strings, Short[] code arrays, report-style fields, and one set per
 * associated bean type. The key-name lists are static and shared by every instance. Alternate keys
 * are filled when the class loads, and primary keys on the first getPrimaryKeys call, which
 * getNotNullFields relies on. getAssociations matches an association name and a target class name
 * by substring and returns one of the live sets. Static tables turn OperationalStatus and
 * Dedicated codes into labels, and isStorageArray checks the Dedicated labels against a fixed
 * keyword set.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;
import com.hp.mx.core.persistence.dataaccess.DataAccessException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import net.sf.hibernate.LazyInitializationException;

/**
 * Mapping of the CIM class
 * Naming convention: <CLASS NAME>_<PROPERTY NAME>
 */
public class CIM_ComputerSystem extends DataBean implements MxIdentifiable {

    /**
     * Shared by all instances and empty until getPrimaryKeys first runs; callers get this same
     * list object, so changing it changes it for every bean of this class.
     */
    private static ArrayList pk = new ArrayList(5);
    /**
     * Filled once by the static block further down with creationClassName and name.
     */
    private static ArrayList ak = new ArrayList(5);
    /**
     * Nothing in this class adds to it, so getForeignKeys returns an empty list.
     */
    private static ArrayList fk = new ArrayList(5);

    private Long    computerSystem_LUID;
    private Long    nodeID;		// foreign key
    private Long    snapshotID;	// foreign key

    public int getClassID() { return 501; }

    public String getClassIndexId() {
    	return "CIM_ComputerSystem";
    }
    
    public ArrayList getPrimaryKeys() {
        // The isEmpty check means the list is filled only once, in the order nodeID, snapshotID,
        // computerSystem_LUID.
        if(pk.isEmpty()) {
            pk.add("nodeID");
            pk.add("snapshotID");
            pk.add("computerSystem_LUID");
        }
        return pk;
    }

    public ArrayList getAlternateKeys() { return ak; }
    
    public ArrayList getForeignKeys() { return fk; }

    /**
     * Names the LUID column, which is also the last of the three primary keys.
     */
    public String generatedKeyField() { return "computerSystem_LUID"; }
    
     public ArrayList getNotNullFields() {
     	// Builds a new list on each call, alternate keys first: once getPrimaryKeys has run this
     	// is creationClassName, name, nodeID, snapshotID, computerSystem_LUID, and before that it
     	// holds only the two alternate keys.
     	ArrayList ret = new ArrayList();
     	ret.addAll(ak);
     	ret.addAll(pk);
     	return ret;
     }

	// getter/setter methods specific to this table begin here

    public Long getComputerSystem_LUID() { return computerSystem_LUID; }
    public void setComputerSystem_LUID(Long value) { computerSystem_LUID = value; }

    public Long getNodeID() { return nodeID; }
    public void setNodeID(Long nodeID) { this.nodeID = nodeID; }

    public Long getSnapshotID() { return snapshotID; }
    public void setSnapshotID(Long snapshotID) { this.snapshotID = snapshotID; }

	// getters/setters for associations begin here
	
	private Set controllers = new HashSet();
    /**
     * Each association below follows the same pattern: a set field that starts as an empty
     * HashSet, a setter that replaces the whole set, and add/remove methods that go through the
     * getter, so they act on whichever set is currently installed. This one holds other
     * CIM_ComputerSystem beans and is returned for ComponentCS associations.
     */
    public Set getControllers( ) {
        return controllers;
    }
    public void setControllers(Set controllers) {
        this.controllers = controllers;
    }
    public void addController(CIM_ComputerSystem controller) {
        getControllers().add(controller);
    }
    public void removeController(CIM_ComputerSystem controller) {
        getControllers().remove(controller);
    }
    
    /**
     * Holds CIM_SCSIProtocolController beans and is returned for a SystemDevice association whose
     * class name contains CIM_SCSIProtocolController.
     */
    private Set SCSIProtocolControllers = new HashSet();
    public Set getSCSIProtocolControllers( ) {
        return SCSIProtocolControllers;
    }
    public void setSCSIProtocolControllers(Set spcs) {
        this.SCSIProtocolControllers = spcs;
    }
    public void addSCSIProtocolController(CIM_SCSIProtocolController spc) {
        getSCSIProtocolControllers().add(spc);
    }
    public void removeSCSIProtocolController(CIM_SCSIProtocolController spc) {
        getSCSIProtocolControllers().remove(spc);
    }

    private Set installedSoftware = new HashSet();
    public Set getInstalledSoftware() {
        return installedSoftware;
    }
    public void setInstalledSoftware(Set software) {
        this.installedSoftware = software;
    }
    public void addInstalledSoftware(CIM_SoftwareIdentity software) {
        getInstalledSoftware().add(software);
    }
    public void removeInstalledSoftware(CIM_SoftwareIdentity software) {
        getInstalledSoftware().remove(software);
    }

    private Set storagePools = new HashSet();
    public Set getStoragePools() {
    	return storagePools;
    }
    public void setStoragePools(Set storagePools) {
        this.storagePools= storagePools;
    }
    public void addStoragePool(CIM_StoragePool sp) {
        getStoragePools().add(sp);
    }
    public void removeStoragePool(CIM_StoragePool sp) {
        getStoragePools().remove(sp);
    }

    private Set storageVolumes = new HashSet();
    public Set getStorageVolumes() {
    	return storageVolumes;
    }
    public void setStorageVolumes(Set storageVolumes) {
        this.storageVolumes= storageVolumes;
    }
    public void addStorageVolume(CIM_StorageVolume sv) {
        getStorageVolumes().add(sv);
    }
    public void removeStorageVolume(CIM_StorageVolume sv) {
        getStorageVolumes().remove(sv);
    }
    
    /**
     * Holds CIM_RemoteServiceAccessPoint beans, as does hostedAccessPoint below, but the two sets
     * are separate: getAssociations returns this one for SAPAvailableForElement and the other for
     * HostedAccessPoint.
     */
    private Set remoteServiceAccessPoints = new HashSet();
    public Set getRemoteServiceAccessPoints() {
        return remoteServiceAccessPoints;
    }
    public void setRemoteServiceAccessPoints(Set rsap) {
        this.remoteServiceAccessPoints = rsap;
    }
    public void addRemoteServiceAccessPoint(CIM_RemoteServiceAccessPoint rsap) {
        getRemoteServiceAccessPoints().add(rsap);
    }
    public void removeRemoteServiceAccessPoint(CIM_RemoteServiceAccessPoint rsap) {
        getRemoteServiceAccessPoints().remove(rsap);
    }
    
    private Set hostedAccessPoint = new HashSet();
        public Set getHostedAccessPoint() {
            return hostedAccessPoint;
        }
        public void setHostedAccessPoint(Set rsap) {
            this.hostedAccessPoint = rsap;
        }
        public void addHostedAccessPoint(CIM_RemoteServiceAccessPoint rsap) {
            getHostedAccessPoint().add(rsap);
    }
    public void removeHostedAccessPoint(CIM_RemoteServiceAccessPoint rsap) {
        getHostedAccessPoint().remove(rsap);
    }
    
    private Set physicalPackages = new HashSet();
    public Set getPhysicalPackages() {
        return physicalPackages;
    }
    public void setPhysicalPackages(Set physicalPackages) {
        this.physicalPackages= physicalPackages;
    }
    public void addPhysicalPackage(CIM_PhysicalPackage physicalPackage) {
        getPhysicalPackages().add(physicalPackage);
    }
    public void removePhysicalPackage(CIM_PhysicalPackage physicalPackage) {
        getPhysicalPackages().remove(physicalPackage);
    }
    
    /**
     * Filled with CIM_NetworkPort beans through addPort, and returned for SystemDevice when the
     * class name contains CIM_NetworkPort or CIM_LogicalPort.
     */
    private Set ports = new HashSet();
    public Set getPorts() {
        return ports;
    }
    
    /**
     * Copies the current ports into a new TreeSet ordered by the elements' natural ordering, so
     * each port must be Comparable with the others or the copy throws ClassCastException; changing
     * the result leaves ports unchanged.
     */
    public SortedSet getSortedPorts(){
    	return new TreeSet(getPorts());
    }
    
    public void clearPorts(){
        // Clears the field directly, which is the same set getPorts returns, so a set earlier
        // passed to setPorts is emptied as well.
        ports.clear();
    }
    
    public void setPorts(Set ports) {
        this.ports = ports;
    }
    public void addPort(CIM_NetworkPort np) {
        getPorts().add(np);
    }
    public void removePort(CIM_NetworkPort np) {
        getPorts().remove(np);
    }
    
    private Set logicalPortGroups = new HashSet();
    public Set getLogicalPortGroups() {
        return logicalPortGroups;
    }
    
    public void clearLogicalPortGroups(){
        logicalPortGroups.clear();
    }
    
    public void setLogicalPortGroups(Set logicalPortGroups) {
        this.logicalPortGroups = logicalPortGroups;
    }
    public void addLogicalPortGroup(CIM_LogicalPortGroup logicalPortGroups) {
        getLogicalPortGroups().add(logicalPortGroups);
    }
    public void removeLogicalPortGroup(CIM_LogicalPortGroup logicalPortGroups) {
        getLogicalPortGroups().remove(logicalPortGroups);
    }
    
    private Set changerDevices = new HashSet();
    public Set getChangerDevices() {
        return changerDevices;
    }
    
    public void clearChangerDevices(){
        changerDevices.clear();
    }
    
    public void setChangerDevices(Set changerDevices) {
        this.changerDevices = changerDevices;
    }
    public void addChangerDevice(CIM_ChangerDevice changerDevices) {
        getChangerDevices().add(changerDevices);
    }
    public void removeChangerDevice(CIM_ChangerDevice changerDevices) {
        getChangerDevices().remove(changerDevices);
    }
    
    
    private Set mediaAccessDevices = new HashSet();
    public Set getMediaAccessDevices() {
        return mediaAccessDevices;
    }
    
    public void clearMediaAccessDevices(){
        mediaAccessDevices.clear();
    }
    
    public void setMediaAccessDevices(Set mediaAccessDevices) {
        this.mediaAccessDevices = mediaAccessDevices;
    }
    public void addMediaAccessDevice(CIM_MediaAccessDevice mediaAccessDevices) {
        getMediaAccessDevices().add(mediaAccessDevices);
    }
    public void removeMediaAccessDevices(CIM_MediaAccessDevice mediaAccessDevices) {
        getMediaAccessDevices().remove(mediaAccessDevices);
    }
    
    private Set portControllers = new HashSet();
    public Set getPortControllers() {
        return portControllers;
    }
    
    public void clearPortControllers(){
        portControllers.clear();
    }
    
    public void setPortControllers(Set portControllers) {
        this.portControllers = portControllers;
    }
    public void addPortController(CIM_PortController pc) {
        getPortControllers().add(pc);
    }
    public void removePortController(CIM_PortController pc) {
        getPortControllers().remove(pc);
    }
    
    private Set SCSIProtocolEndpoints = new HashSet();
    public Set getSCSIProtocolEndpoints() {
        return SCSIProtocolEndpoints;
    }
    
    public void clearSCSIProtocolEndpoints(){
        SCSIProtocolEndpoints.clear();
    }
    
    public void setSCSIProtocolEndpoints(Set SCSIProtocolEndpoints) {
        this.SCSIProtocolEndpoints = SCSIProtocolEndpoints;
    }
    public void addSCSIProtocolEndpoint(CIM_SCSIProtocolEndpoint pe) {
        getSCSIProtocolEndpoints().add(pe);
    }
    public void removeSCSIProtocolEndpoint(CIM_SCSIProtocolEndpoint pe) {
        getSCSIProtocolEndpoints().remove(pe);
    }

    private Set elementCapabilities = new HashSet();
    public Set getElementCapabilities() {
        return elementCapabilities;
    }
    public void clearElementCapabilities() {
        getElementCapabilities().clear();
    }
    public void setElementCapabilities(Set ec) {
        this.elementCapabilities = ec;
    }
    /**
     * This method only adds CIM_iSCSICapabilities, though setElementCapabilities accepts any set.
     */
    public void addElementCapability(CIM_iSCSICapabilities sc) {
        getElementCapabilities().add(sc);
    }
    public void removeElementCapability(CIM_iSCSICapabilities sc) {
        getElementCapabilities().remove(sc);
    }

    
	
	/*This method get a list of associated classes/assocation name with this host instance.
	 * 
	 */
	public Set getAssociations(String associationName, String cName, String role) throws DataAccessException {
		// Stays null when either argument is null or no branch matches, and is then replaced by an
		// empty set at the end.
		Set objs = null;
		try {
			if (cName != null && associationName != null) {
				// Names are matched with case-sensitive indexOf, so any name containing the text
				// counts, e.g. "CIM_SystemDevice"; the branches are tried in order and the first
				// hit wins.
				if (associationName.indexOf("SystemDevice") != -1 ) {
					// A class name such as "CIM_LogicalPortGroup" contains "CIM_LogicalPort" and
					// so also selects ports here; a class name that matches none of these tests
					// leaves objs null.
					if (cName.indexOf("CIM_NetworkPort") != -1 ||
						cName.indexOf("CIM_LogicalPort") != -1){
							objs = getPorts();
					} else if (cName.indexOf("CIM_PortController") != -1) {
						objs = getPortControllers();
					} else if (cName.indexOf("CIM_StorageVolume") != -1) {
						objs = getStorageVolumes();
					} else if (cName.indexOf("CIM_SCSIProtocolController") != -1) {
						objs = getSCSIProtocolControllers();
					} else if (cName.indexOf("CIM_MediaAccessDevice") != -1) {
						objs = getMediaAccessDevices();
					} else if (cName.indexOf("CIM_ChangerDevice") != -1) {
						objs = getChangerDevices();
					}
				} else if( associationName.indexOf("ComponentCS") != -1 ) {	
					// For these associations only associationName is checked; cName just has to be
					// non-null.
					objs = getControllers();
				} else if( associationName.indexOf("ComputerSystemPackage")!= -1 ) {
					objs = getPhysicalPackages();
				} else if ( associationName.indexOf("HostedAccessPoint") != -1 ) {
					// The target class picks between the access-point set and the
					// protocol-endpoint set; any other class name gives an empty result.
					if ( cName.indexOf("CIM_RemoteServiceAccessPoint") != -1 ) {
					    objs = getHostedAccessPoint();
					} else if ( cName.indexOf("CIM_SCSIProtocolEndpoint") != -1 ) {
						objs = getSCSIProtocolEndpoints();	
					}
				} else if (associationName.indexOf("SAPAvailableForElement") != -1){
					objs = getRemoteServiceAccessPoints();
				} else if (associationName.indexOf("InstalledSoftwareIdentity") != -1) {
				    objs = getInstalledSoftware();
				} else if (associationName.indexOf("HostedStoragePool") != -1) {
					objs = getStoragePools();
				} else if (associationName.indexOf("HostedCollection")!=-1){
					objs = getLogicalPortGroups();
				} else if (associationName.indexOf("ElementCapabilities") !=-1) {
				    objs = getElementCapabilities();
				}
			}
		} catch (LazyInitializationException lie) {
			// Hibernate's LazyInitializationException is rethrown as DataAccessException, carrying
			// both names and the original cause.
			throw new DataAccessException("Cannot open association: " + associationName + " to " + cName, lie);
		}
		// On a match the caller gets the bean's own live set, so edits to it change the
		// association; the fallback is a fresh set that is not attached to the bean.
		if (objs == null) objs = new HashSet();
		return objs;
	}
	
	/*
	 ManagedElement.caption; String
	 */
	private String caption;
	public void setCaption(String  caption) {
		this.caption = caption;
	}
	public String getCaption() {
		return caption;
	}
	
	/*
	 ManagedElement.description; String
	 */
	private String description;
	public void setDescription(String  description) {
		this.description = description;
	}
	public String getDescription() {
		return description;
	}
	
	/*
	 ManagedElement.elementName; String
	 */
	private String elementName;
	public void setElementName(String  elementName) {
		this.elementName = elementName;
	}
	public String getElementName() {
		return elementName;
	}
	
	/*
	 EnabledLogicalElement.name; String
	 */
	private String name;
	public void setName(String  name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}

	/*
	 UShort[] OperationalStatus; ManagedSystemElement; 
 OperationalStatus is an enum defined as  {Unknown(0),
 Other(1), OK(2), Degraded(3), Stressed(4), Predictive 
 Failure(5), Error(6), Non-Recoverable Error(7), 
 Starting(8), Stopping(9), Stopped(10), In Service(11), 
 No Contact(12), Lost Communication(13), Aborted(14), 
 Dormant(15), Supporting Entity in Error(16), Completed(17)}.
	 */
	private Short[] operationalStatus;

	/**
	 * Stores the array as given, holding codes 0 to 17 as listed above;
	 * getOperationalStatusStringValue turns one element into its label.
	 */
	public void setOperationalStatus(Short [] operationalStatus) {
		this.operationalStatus = operationalStatus;
	}
	public Short [] getOperationalStatus() {
		return operationalStatus;
	}
	
	/**
	 * Entry i is the string of i, so parsing an entry gives back its own position in
	 * operationalStatusValues.
	 */
	private static String[] operationalStatusValueMap =
		{ "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", 
		  "10", "11", "12", "13", "14", "15", "16", "17"};
	
	private static String[] operationalStatusValues =
		{ "Unknown", "Other", "OK", "Degraded", "Stressed", "Predictive Failure",
		  "Error", "Non-Recoverable Error", "Starting", "Stopping", "Stopped",
		  "In Service", "No Contact", "Lost Communication", "Aborted",
		  "Dormant", "Supporting Entity in Error", "Completed"};
	
	public String getOperationalStatusStringValue(Short position){
		// position must be non-null and from 0 to 17, or this throws NullPointerException or
		// ArrayIndexOutOfBoundsException. Example: 5 gives "5", which parses to 5 and returns
		// "Predictive Failure".
		String pos = operationalStatusValueMap[position.intValue()];
		// If parsing fails, index stays 0 and the result is "Unknown". The lookup reads only the
		// static tables, not this bean's operationalStatus.
		int index = 0;
		try {
			index = Integer.parseInt(pos);
		} catch (Exception e){};
		return operationalStatusValues[index];
	}

	/*
	 ManagedSystemElement.Status; String; 
 This indicates the current status of the element.
	 */
	private String status;
	public void setStatus(String  status) {
		this.status = status;
	}
	public String getStatus() {
		return status;
	}
	
	/*
	 String; the name of the class used to create this instance.
	 */
	private String creationClassName;
	public void setCreationClassName(String  creationClassName) {
		this.creationClassName = creationClassName;
	}
	public String getCreationClassName() {
		return creationClassName;
	}
	
	/*
	 String; NameFormat indicates the naming heuristics used 
 to create the value of the Name property.
	 */
	private String nameFormat;
	public void setNameFormat(String  nameFormat) {
		this.nameFormat = nameFormat;
	}
	public String getNameFormat() {
		return nameFormat;
	}
	
	/*
	 String; String representation of the 
 primary owner (userid, name or logical name).
	 */
	private String primaryOwnerName;
	public void setPrimaryOwnerName(String  primaryOwnerName) {
		this.primaryOwnerName = primaryOwnerName;
	}
	public String getPrimaryOwnerName() {
		return primaryOwnerName;
	}
	
	
	/*
	 String; String representation of the 
 primary owner (email or phone).
	 */
	private String primaryOwnerContact;
	public void setPrimaryOwnerContact(String  primaryOwnerContact) {
		this.primaryOwnerContact = primaryOwnerContact;
	}
	public String getPrimaryOwnerContact() {
		return primaryOwnerContact;
	}
	
	/*
	 Dedicated; UShort []; CIM_ComputerSystem.Dedicated
	 */
	private Short[] dedicated;
	public void setDedicated(Short [] dedicated) {
		this.dedicated = dedicated;
	}
	public Short [] getDedicated() {
		return dedicated;
	}
	
	/**
	 * Mirrors operationalStatusValueMap: entry i is the string of i, giving 18 positions into
	 * dedicatedValues.
	 */
	private static String[] dedicatedValueMap =
	        { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
          "10", "11", "12", "13", "14", "15", "16", "17"};

	/**
	 * Position 0 is "Not Dedicated" and 1 is "Unknown", so "Unknown" sits one place later than in
	 * the operational-status labels.
	 */
	private static String[] dedicatedValues =
	    {"Not Dedicated","Unknown", "Other", "Storage", "Router", "Switch", "Layer 3 Switch",
	     "Central Office Switch","Hub", "Access Server", "Firewall", "Print",
	     "I/O","Web Caching","Management","Block Server","File Server","Mobile User Device"};
	
	// Dedicated values that mark the system as a storage array
	private static HashSet arrayKeywords = new HashSet();
	static {
		// Runs once at class load, after the field initializers above it, so ak and arrayKeywords
		// already exist when it adds to them.
		ak.add("creationClassName");
		ak.add("name");
		// These three labels are at positions 3, 16 and 15 of dedicatedValues, so those are the
		// codes isStorageArray treats as a storage array.
		arrayKeywords.add("Storage");
		arrayKeywords.add("File Server");
		arrayKeywords.add("Block Server");
	}

	public boolean isStorageArray(){
		// dedicated must be set, since its length is read directly; an empty array returns false.
		Short[] ded = getDedicated();
		for (int i=0; i<ded.length; i++){
			Short aShort = ded[i];
			String sDed = getDedicatedStringValue(aShort);
			// Returns true at the first code whose label is a keyword. Example: {5, 3} gives
			// "Switch" (no match) and then "Storage" (match), so the result is true; {0, 4} gives
			// false.
			if (arrayKeywords.contains(sDed)) return true;
		}
		return false;
	}
	
	public String getDedicatedStringValue(Short position){
		// Same rules as getOperationalStatusStringValue: position must be non-null and from 0 to
		// 17. Example: 4 gives "4", which parses to 4 and returns "Router".
		String pos = dedicatedValueMap[position.intValue()];
		// The fallback index is 1, so an unparsable entry returns "Unknown" rather than "Not
		// Dedicated".
		int index = 1;
		try {
			index = Integer.parseInt(pos);
		} catch (Exception e){};
		return dedicatedValues[index];
	}
	
	private String dc_PrimaryOwnerPager;
	public String getDc_PrimaryOwnerPager(){
		return this.dc_PrimaryOwnerPager;
	}
	public void setDc_PrimaryOwnerPager(String dc){
		this.dc_PrimaryOwnerPager = dc;
		
	}
	
	private String dc_SystemLocation;
	public String getDc_SystemLocation(){
		return this.dc_SystemLocation;
		
	}
	public void setDc_SystemLocation(String dc_loc){
		this.dc_SystemLocation = dc_loc;
	}
	
	private String dc_HardwareCapability;
	public String getDc_HardwareCapability(){
		return this.dc_HardwareCapability;
	}
	public void setDc_HardwareCapability(String dc){
		this.dc_HardwareCapability = dc;
	}
    
    private String r_ProductType;
    public String getR_ProductType(){
        return this.r_ProductType;
    }
    public void setR_ProductType(String dc){
        this.r_ProductType = dc;
    }
    
    
    private String r_OverallStatus;
    public String getR_OverallStatus(){
        return this.r_OverallStatus;
    }
    public void setR_OverallStatus(String dc){
        this.r_OverallStatus = dc;
    }
    
    private String r_OperationalStatus;
    public String getR_OperationalStatus(){
        return this.r_OperationalStatus;
    }
    
    public void setR_OperationalStatus(String dc){
        this.r_OperationalStatus= dc;
    }
    
    
    /**
     * r_PortCount and r_PortUtilized are Integer objects, so they read as null until set.
     */
    private Integer r_PortCount;
    public Integer getR_PortCount(){
        return this.r_PortCount;
    }
    public void setR_PortCount(Integer dc){
        this.r_PortCount= dc;
    }
    
    private Integer r_PortUtilized;
    public Integer getR_PortUtilized(){
        return this.r_PortUtilized;
    }
    public void setR_PortUtilized(Integer dc){
        this.r_PortUtilized= dc;
    }
 
    private String domain;
    
    public void setDomain(String domain)
    {
        this.domain = domain;;
    }
    public String getDomain()
    {
        return this.domain ;
    }
    
    
    /**
     * The accessors use the property name R_ProductIdentifyingNumber, while the field, declared at
     * the end of the class, is r_prodIdentifyingNumber.
     */
    public void setR_ProductIdentifyingNumber(String name)
    {
        this.r_prodIdentifyingNumber = name;        
    }
    
    public String getR_ProductIdentifyingNumber()
    {
        return r_prodIdentifyingNumber;        
    }

    private String r_prodIdentifyingNumber;
}
