/*
 * Holds one cluster resource's descriptive strings and raw state and condition codes, and turns
 * them into text from the MscscmxLabels bundle only when read. The bundle is transient: the
 * constructor loads it for the default locale, setLocale reloads it for the chosen one, and
 * readObject rebuilds it after deserialization from the serialized userLocale. String getters
 * substitute the BLANK label for unset fields, and getIntCondition maps the condition code onto
 * MscsData's severity constants.
 */
package com.hp.clustermonitor.cmx.mscscmx;

import com.hp.clustermonitor.cmx.ConditionInterface;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * One resource of a Microsoft cluster (IP address, disk, service...): its name, address, group,
 * owner node, type and drive, and its state and condition as raw codes that are turned into
 * localized labels when read.
 */
public class MscsResource implements Serializable, ConditionInterface
{
    private int index;
    private String resourceName;
    private String resourceIp;
    private String resourceGroup;
    private String resourceOwnerNode;
    private String resourceType;
    private String resourceDrive;
    private int resourceState;
    private int resourceCondition;
    /**
     * ResourceBundle is not serializable, so readObject must restore this field, or every label
     * lookup would throw NullPointerException.
     */
    private transient ResourceBundle formLabels;
    /**
     * Serialized with the object so that readObject can load labels in the same language the
     * object had before.
     */
    private Locale userLocale = Locale.getDefault();

    public MscsResource(int key) {
        index = key;
        // Loads the bundle for the JVM default locale, which matches userLocale's initial value.
        formLabels = ResourceBundle.getBundle("com.hp.clustermonitor.cmx.mscscmx.MscscmxLabels");
    }

    public void setLocale ( Locale locale )
    {
        userLocale = locale;
        // userLocale is assigned first because the bundle is loaded for it, so getLocale reports
        // the language the labels use.
        formLabels = ResourceBundle.getBundle("com.hp.clustermonitor.cmx.mscscmx.MscscmxLabels", userLocale);
    }

    public Locale getLocale ()
    {
        return userLocale;
    }

    public void setResourceName( String name ) {
        resourceName = name;
    }

    public String getResourceName( ) {
        return blankIfNull(resourceName);
    }

    public void setResourceIp( String ip ) {
        resourceIp = ip;
    }

    public String getResourceIp( ) {
        return blankIfNull(resourceIp);
    }

    public void setResourceGroup( String group ) {
        resourceGroup = group;
    }

    public String getResourceGroup( ) {
        return blankIfNull(resourceGroup);
    }

    public void setResourceOwnerNode( String node ) {
        resourceOwnerNode = node;
    }

    public String getResourceOwnerNode( ) {
        return blankIfNull(resourceOwnerNode);
    }

    public void setResourceType( String type ) {
        resourceType = type;
    }

    public String getResourceType( ) {
        return blankIfNull(resourceType);
    }

    public void setResourceDrive( String drive ) {
        resourceDrive = drive;
    }

    public String getResourceDrive( ) {
        return blankIfNull(resourceDrive);
    }

    public void setResourceState( int state ) {
        resourceState = state;
    }

    /**
     * Codes: 2 online, 3 offline, 4 failed; any other value reads as other.
     */
    public String getResourceState( ) {
        // A freshly built resource has state 0, which falls to the default and reads as
        // RESOURCE_OTHER.
        switch( resourceState ) {
        case 2: return formLabels.getString("RESOURCE_ONLINE");
        case 3: return formLabels.getString("RESOURCE_OFFLINE");
        case 4: return formLabels.getString("RESOURCE_FAILED");
        default: return formLabels.getString("RESOURCE_OTHER");
        }
    }

    public void setResourceCondition( int condition ) {
        resourceCondition = condition;
    }

    public String getResourceCondition( ) {
        switch( resourceCondition ) {
        case 2: return formLabels.getString("RESOURCE_OK");
        case 3: return formLabels.getString("RESOURCE_DEGRADED");
        // Condition 4 shares the RESOURCE_FAILED key with state 4, so both show the same label.
        case 4: return formLabels.getString("RESOURCE_FAILED");
        default: return formLabels.getString("RESOURCE_OTHER");
        }
    }

    /**
     * Same mapping as the nodes and networks: raw condition 2, 3 and 4 become MscsData's NORMAL
     * (1), WARNING (2) and CRITICAL (3); any other value gives UNKNOWN (0).
     */
    public int getIntCondition()
    {
        switch( resourceCondition ) {
            case 2: return MscsData.NORMAL;
            case 3: return MscsData.WARNING;
            case 4: return MscsData.CRITICAL;
            default: return MscsData.UNKNOWN;
        }
    }

    public String toString()
    {
        // Prints the raw fields, so an unset name shows as null here rather than the BLANK label
        // the getters return; state and condition still need formLabels.
        return "\nindex = " + index + "  name = " + resourceName + "  ip = " + resourceIp
            + "  group = " + resourceGroup + "  owner = " + resourceOwnerNode
            + "  type = " + resourceType + "  drive = " + resourceDrive
            + "  state = " + getResourceState() + "  condition = " + getResourceCondition();
    }

    private String blankIfNull(String value) {
        return (value == null) ? formLabels.getString("BLANK") : value;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Restores the serialized fields, including userLocale, before the bundle is looked up for
        // that locale.
        in.defaultReadObject();
        formLabels = ResourceBundle.getBundle("com.hp.clustermonitor.cmx.mscscmx.MscscmxLabels", userLocale);
    }
}
