/*
 * Holds one SCSI protocol controller record as a bean, with static key lists shared by all
 * instances. nodeID, snapshotID and the generated SCSIProtocolController_LUID form the primary
 * key, added lazily. The four CIM device keys form the alternate key, filled at class load. Four
 * association sets hold the controller's systems, the units it accesses, the units it serves, and
 * its device software. removeDeviceSoftware edits the last of these in place.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Mapping of the CIM SCSI protocol controller class, keyed by node, snapshot and a generated LUID,
 * with the CIM device keys as alternate key. Its systems, the volumes it exposes
 * (protocolControllersForUnit) or accesses (controllerAccessesUnit), and its software are the
 * other ends of associations mapped on those classes.
 */
public class CIM_SCSIProtocolController extends DataBean implements MxIdentifiable {

    /**
     * Empty until the first getPrimaryKeys call, which getNotNullFields also makes.
     */
    private static ArrayList pk = new ArrayList(5);
    private static ArrayList ak = new ArrayList(5);
    /**
     * Nothing here fills this list, so getForeignKeys returns it empty unless other code adds to
     * it.
     */
    private static ArrayList fk = new ArrayList(5);

    static {
        // Each string matches an accessor pair below, for example "systemName" for setSystemName
        // and getSystemName.
        ak.add("systemCreationClassName");
        ak.add("systemName");
        ak.add("creationClassName");
        ak.add("deviceID");
    }

    private Long    SCSIProtocolController_LUID;
    private Long    nodeID;		// foreign key
    private Long    snapshotID;	// foreign key

    public int getClassID() { return 580; }

    public String getClassIndexId() {
    	return "CIM_SCSIProtocolController";
    }

    public ArrayList getPrimaryKeys() {
        // The empty check means the three names are added once and then reused by every later
        // call.
        if(pk.isEmpty()) {
            pk.add("nodeID");
            pk.add("snapshotID");
            pk.add("SCSIProtocolController_LUID");
        }
        return pk;
    }

    /**
     * Returns the static list itself, not a copy, so changes through it are shared.
     */
    public ArrayList getAlternateKeys() { return ak; }

    public ArrayList getForeignKeys() { return fk; }

    /**
     * Names the primary key field whose value is generated, the third entry of getPrimaryKeys.
     */
    public String generatedKeyField() { return "SCSIProtocolController_LUID"; }

    /**
     * Alternate keys first, then primary keys; a new list each call.
     */
    public ArrayList getNotNullFields() {
        // Example: systemCreationClassName, systemName, creationClassName, deviceID, nodeID,
        // snapshotID, SCSIProtocolController_LUID, seven names; getPrimaryKeys runs first here if
        // it never has.
        ArrayList ret = new ArrayList();
        ret.addAll(getAlternateKeys());
        ret.addAll(getPrimaryKeys());
        return ret;
    }

	// getter/setter methods specific to this table begin here

    public Long getSCSIProtocolController_LUID() { return SCSIProtocolController_LUID; }
    public void setSCSIProtocolController_LUID(Long value) { SCSIProtocolController_LUID = value; }

    public Long getNodeID() { return nodeID; }
    public void setNodeID(Long nodeID) { this.nodeID = nodeID; }

    public Long getSnapshotID() { return snapshotID; }
    public void setSnapshotID(Long snapshotID) { this.snapshotID = snapshotID; }

    private String systemCreationClassName;
    public void setSystemCreationClassName(String systemCreationClassName) { this.systemCreationClassName = systemCreationClassName; }
    public String getSystemCreationClassName() { return systemCreationClassName; }

    private String systemName;
    public void setSystemName(String systemName) { this.systemName = systemName; }
    public String getSystemName() { return systemName; }

    private String creationClassName;
    public void setCreationClassName(String creationClassName) { this.creationClassName = creationClassName; }
    public String getCreationClassName() { return creationClassName; }

    private String deviceID;
    public void setDeviceID(String deviceID) { this.deviceID = deviceID; }
    public String getDeviceID() { return deviceID; }

    private String name;
    public void setName(String name) { this.name = name; }
    public String getName() { return name; }

    private String elementName;
    public void setElementName(String elementName) { this.elementName = elementName; }
    public String getElementName() { return elementName; }

	// getters/setters for associations begin here

    private Set systems = new HashSet();
    /**
     * Each association set starts as an empty HashSet, so its getter returns non-null until a
     * setter stores null.
     */
    public Set getSystems() { return systems; }
    /**
     * Replaces the held reference with the caller's set; later changes to that set show in the
     * bean.
     */
    public void setSystems(Set systems) { this.systems = systems; }

    private Set controllerAccessesUnit = new HashSet();
    public Set getControllerAccessesUnit() { return controllerAccessesUnit; }
    public void setControllerAccessesUnit(Set controllerAccessesUnit) { this.controllerAccessesUnit = controllerAccessesUnit; }

    private Set protocolControllersForUnit = new HashSet();
    public Set getProtocolControllersForUnit() { return protocolControllersForUnit; }
    public void setProtocolControllersForUnit(Set protocolControllersForUnit) { this.protocolControllersForUnit = protocolControllersForUnit; }

    private Set deviceSoftware = new HashSet();
    public Set getDeviceSoftware() { return deviceSoftware; }
    public void setDeviceSoftware(Set deviceSoftware) { this.deviceSoftware = deviceSoftware; }
    /**
     * Works through getDeviceSoftware on the set currently held; HashSet matches by equals and
     * hashCode, ignores an absent element, and throws NullPointerException if the set was set to
     * null.
     */
    public void removeDeviceSoftware(CIM_SoftwareIdentity software) { getDeviceSoftware().remove(software); }
}
